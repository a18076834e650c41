package app.agreement

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Keeps only the last call of each command and replays it when the view is re-attached.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AgreementView : MvpView {
    fun showContent(content: String)
    fun callPhone(number: String)
    fun showMessage(messageRes: Int)
}
