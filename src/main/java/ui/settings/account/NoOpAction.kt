/*
 * An Action whose run does nothing, for completions that need no handling.
 */
package ui.settings.account

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
    }
}
