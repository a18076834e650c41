/*
 * Declares what the presenter can tell the screen to do. Moxy keeps the latest subscription lists
 * and replays them when a view attaches again.
 */
package cashback.subscribe

import app.subscribe.SubscribeViewData
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CashBackSubscribeView : MvpView {

    fun showSubscriptions(
        pushSubs: List<SubscribeViewData>,
        emailSubs: List<SubscribeViewData>
    )

    /**
     * Messages are skipped rather than stored, so one reaches only a view that is attached when it
     * is sent.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)
}
