/*
 * Supplies Moxy with a new CashBackTransactionViewState whenever CashBackTransactionPresenter
 * needs a view state object.
 */
package ru.lorririx.cashback.ui.info.transactions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.cashback.di.CashBackTransactionViewState

class `CashBackTransactionPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = CashBackTransactionViewState()
}
