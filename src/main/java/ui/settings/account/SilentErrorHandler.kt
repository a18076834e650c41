/*
 * A Consumer that discards any Throwable it receives without reporting it.
 */
package ui.settings.account

import io.reactivex.functions.Consumer

internal object SilentErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
