/*
 * An RxJava Action whose run does nothing, for callbacks that need no completion handling.
 */
package maps

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() {}
}
