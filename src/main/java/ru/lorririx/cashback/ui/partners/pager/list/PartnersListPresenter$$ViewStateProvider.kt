/*
 * Gives Moxy the view state for the partners list presenter: a new PartnersListViewState on every
 * call.
 */
package ru.lorririx.cashback.ui.partners.pager.list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import partnerslistview.PartnersListViewState

class `PartnersListPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = PartnersListViewState()
}
