/*
 * Lists the commands the presenter sends to the partner screen; Moxy keeps showPartner and replays
 * it to a recreated view.
 */
package partnerinfo

import partner.PartnerInfoViewData
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Only the latest showPartner call is kept for replay.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PartnerInfoView : MvpView {
    fun showPartner(partner: PartnerInfoViewData)

    /**
     * Messages are not stored, so they are never replayed.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showMessage(messageRes: Int)
}
