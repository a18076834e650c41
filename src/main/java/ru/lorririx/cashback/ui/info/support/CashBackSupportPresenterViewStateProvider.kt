/*
 * Supplies Moxy with a new CashBackSupportViewState whenever CashBackSupportPresenter needs a view
 * state object.
 */
package ru.lorririx.cashback.ui.info.support

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import support.CashBackSupportViewState

class `CashBackSupportPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = CashBackSupportViewState()
}
