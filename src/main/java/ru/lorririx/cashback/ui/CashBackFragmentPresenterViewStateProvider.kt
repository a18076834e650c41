package ru.lorririx.cashback.ui

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this provider by the presenter name plus the `$$ViewStateProvider` suffix.
 */
class `CashBackFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = CashBackFragmentViewState()
}
