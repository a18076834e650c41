/*
 * Supplies Moxy with a new ProfileMenuViewState whenever ProfileMenuPresenter needs a view state
 * object.
 */
package ru.lorririx.cashback.ui.info.profilemenu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import profilemenu.ProfileMenuViewState

class `ProfileMenuPresenter$$ViewStateProvider` : ViewStateProvider() {
	override fun getViewState(): MvpViewState<out MvpView> = ProfileMenuViewState()
}
