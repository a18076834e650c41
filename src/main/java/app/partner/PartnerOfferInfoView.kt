/*
 * The view contract for the offer screen. AddToEndSingleStrategy keeps only the latest showOffer
 * call for replay.
 */
package app.partner

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import partner.OfferViewData

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PartnerOfferInfoView : MvpView {

    fun showOffer(offer: OfferViewData)
}
