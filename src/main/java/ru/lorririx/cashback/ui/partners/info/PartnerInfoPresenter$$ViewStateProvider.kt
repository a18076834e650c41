/*
 * Gives Moxy the view state for the partner info presenter: a new PartnerInfoViewState on every
 * call.
 */
package ru.lorririx.cashback.ui.partners.info

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import partnerinfoview.PartnerInfoViewState

class `PartnerInfoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PartnerInfoViewState()
}
