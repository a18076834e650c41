/*
 * Gives Moxy a new CheckSmsCodeViewState, which keeps commands sent to CheckSmsCodeView and
 * replays them.
 */
package ru.lorririx.cashback.ui.checksms

import checksmsview.CheckSmsCodeViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CheckSmsCodePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = CheckSmsCodeViewState()

}
