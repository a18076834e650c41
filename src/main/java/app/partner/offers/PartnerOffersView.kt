/*
 * Moxy view contract for the partner offers screen. By default each command replaces the last one
 * of its kind in the state replayed to the view.
 */
package app.partner.offers

import partner.OfferViewData
import partner.SortOrder
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PartnerOffersView : MvpView {

    fun showOffers(partners: List<OfferViewData>)

    /**
     * Skipped commands are not kept, so a view that attaches again does not see them.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessage(messageRes: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showSortingDialog(sorting: SortOrder)
    fun showSortingTitle(sorting: SortOrder)
}
