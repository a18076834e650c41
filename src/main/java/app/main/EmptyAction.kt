/*
 * A no-op completion handler for subscriptions whose completion needs no handling.
 */
package app.main

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() = Unit
}
