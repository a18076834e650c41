/*
 * Defines what the presenter can tell the partner list view. The strategy replays only the latest
 * showPartners call to a view that reattaches.
 */
package app.partners

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import partner.PartnerViewData

@StateStrategyType(AddToEndSingleStrategy::class)
interface PartnersListView : MvpView {
    fun showPartners(partners: List<PartnerViewData>)
}
