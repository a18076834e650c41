/*
 * Supplies Moxy with a new CashBackSubscribeViewState whenever CashBackSubscribePresenter needs a
 * view state object.
 */
package ru.lorririx.cashback.ui.info.subscribe

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import subscribe.CashBackSubscribeViewState

class `CashBackSubscribePresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = CashBackSubscribeViewState()
}
