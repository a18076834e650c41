/*
 * Gives Moxy a new CashBackInfoViewState, which keeps commands for the info screen's view and
 * replays them.
 */
package ru.lorririx.cashback.ui.info

import app.cashback.info.CashBackInfoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CashBackInfoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = CashBackInfoViewState()

}
