/*
 * A Throwable consumer that does nothing, used to drop stream errors.
 */
package ui.settings.account

import io.reactivex.functions.Consumer

internal object ErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
