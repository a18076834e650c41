/*
 * Declares the screen commands for Moxy: by default only the latest call of each command is kept
 * and replayed to a reattached view, sendSupportEmail runs once and is not replayed, and
 * showMessage is dropped unless a view is attached.
 */
package app.cashback.support

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CashBackSupportView : MvpView {

    fun hideKeyboard()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun sendSupportEmail(supportEmail: String, subject: String, name: String, login: String, userEmail: String, cardNumber: String, message: String)

    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)
}
