/*
 * Shows an offer passed in from outside and links to its partner's screen. openOfferLink does
 * nothing until setOffer has stored a non-null offer.
 */
package ru.lorririx.cashback.ui.partners.offerinfo

import ru.terrakok.cicerone.Router
import javax.inject.Inject
import partner.OfferViewData
import moxy.InjectViewState
import app.partner.PartnerOfferInfoView
import ru.lorririx.cashback.ui.BasePresenter
import cashback.screens.PartnerScreen

@InjectViewState
class PartnerOfferInfoPresenter @Inject constructor(
    private val router: Router
) : BasePresenter<PartnerOfferInfoView>() {

    private var offer: OfferViewData? = null

    fun setOffer(offer: OfferViewData?) {
        this.offer = offer
        // A null offer closes this screen through the router instead of showing anything.
        offer?.let { viewState.showOffer(offer = it) } ?: router.exit()
    }

    fun openOfferLink() {
        offer?.partnerName?.let {
            router.navigateTo(PartnerScreen(partnerName = it))
        }
    }
}
