/*
 * Gives Moxy the view state for the offer info presenter: a new PartnerOfferInfoViewState on every
 * call.
 */
package ru.lorririx.cashback.ui.partners.offerinfo

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import offerinfoview.PartnerOfferInfoViewState

class `PartnerOfferInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = PartnerOfferInfoViewState()
}
