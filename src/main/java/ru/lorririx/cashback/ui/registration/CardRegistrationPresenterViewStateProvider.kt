/*
 * Gives Moxy a fresh RegistrationViewState each time the card registration presenter needs one.
 */
package ru.lorririx.cashback.ui.registration

import app.ui.cardregistration.RegistrationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CardRegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RegistrationViewState()
}
