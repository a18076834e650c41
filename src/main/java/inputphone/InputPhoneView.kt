/*
 * Moxy view contract. By default, commands are kept in the view state, and only the latest call of
 * each is replayed. showMessage and requestSmsPermission are skipped when no view is attached.
 */
package inputphone

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InputPhoneView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)

    fun showProgress(show: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun requestSmsPermission()

    fun hideKeyboard()

    fun focusPhoneField()
}
