/*
 * Gives Moxy a fresh UnAuthViewState each time the unauthenticated presenter needs one.
 */
package ru.lorririx.cashback.ui.unauth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unauth.UnAuthViewState

class `UnAuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = UnAuthViewState()
}
