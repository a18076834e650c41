package app.connectivity

/**
 * The connection state the app saw last: UNKNOWN until ConnectivityHelper has checked once.
 */
object Connectivity {

    enum class State { UNKNOWN, ONLINE, OFFLINE }

    @Volatile
    private var state = State.UNKNOWN

    fun currentState(): State = state

    fun update(online: Boolean) {
        state = if (online) State.ONLINE else State.OFFLINE
    }
}
