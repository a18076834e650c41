/*
 * Gives Moxy a new AgreementViewState, which keeps commands sent to AgreementView and replays
 * them.
 */
package ru.lorririx.cashback.ui.agreement

import agreementview.AgreementViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AgreementPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = AgreementViewState()

}
