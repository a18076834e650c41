package app.faqdetail

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Only the latest showFaq call is kept and replayed on reattach.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface CashBackDetailFaqView : MvpView {

    fun showFaq(question: String?, answer: String?)
}
