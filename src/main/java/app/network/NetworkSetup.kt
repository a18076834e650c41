package app.network

import app.connectivity.Connectivity

/**
 * Network settings made once when the process starts.
 */
object NetworkSetup {

    /**
     * The connection state at start, before any request was made.
     */
    var startState = Connectivity.State.UNKNOWN
        private set

    fun setup(state: Connectivity.State) {
        startState = state
    }
}
