/*
 * Gives Moxy a new ProfileViewState, which carries ProfilePresenter's view commands such as the
 * dialogs and form fields.
 */
package ru.lorririx.cashback.ui.info.profile

import app.profile.ProfileViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfilePresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return ProfileViewState()
  }
}
