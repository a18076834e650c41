/*
 * Gives Moxy the view state for the partner offers presenter: a new PartnerOffersViewState on
 * every call.
 */
package ru.lorririx.cashback.ui.partners.offer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.partner.offers.PartnerOffersViewState

class `PartnerOffersPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = PartnerOffersViewState()
}
