package ru.lorririx.cashback.ui.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.bonuses.MainBonusesViewState

/**
 * Moxy finds this provider by the presenter name plus the `$$ViewStateProvider` suffix.
 */
class `MainBonusesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MainBonusesViewState()
}
