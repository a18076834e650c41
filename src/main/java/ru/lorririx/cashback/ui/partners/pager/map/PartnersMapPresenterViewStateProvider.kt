/*
 * Gives Moxy a fresh MapView2ViewState each time the map presenter needs one.
 */
package ru.lorririx.cashback.ui.partners.pager.map

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import partnersmap.MapView2ViewState

class `PartnersMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MapView2ViewState()
}
