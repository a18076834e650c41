package app.agreement

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Keeps only the last call of each command and replays it when the view is re-attached,
 * unless a command declares its own strategy.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AgreementView : MvpView {
    fun showContent(content: String)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun callPhone(number: String)
    fun showMessage(messageRes: Int)
}
