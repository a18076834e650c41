package ru.lorririx.cashback.ui.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.ui.partners.PartnersViewState

/**
 * Moxy finds this provider by the presenter name plus the `$$ViewStateProvider` suffix.
 */
class `PartnersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PartnersViewState()
}
