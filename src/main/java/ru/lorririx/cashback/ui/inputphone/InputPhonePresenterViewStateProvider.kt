/*
 * Supplies Moxy with a new InputPhoneViewState whenever InputPhonePresenter needs a view state.
 */
package ru.lorririx.cashback.ui.inputphone

import inputphone.InputPhoneViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InputPhonePresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = InputPhoneViewState()
}
