/*
 * Moxy view contract. AddToEndSingleStrategy keeps only the latest showFaqs call to replay when a
 * view reattaches.
 */
package app.faq

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.lorririx.cashback.domain.FaqModel

@StateStrategyType(AddToEndSingleStrategy::class)
interface FaqView : MvpView {

    fun showFaqs(faq: List<FaqModel>)

}
