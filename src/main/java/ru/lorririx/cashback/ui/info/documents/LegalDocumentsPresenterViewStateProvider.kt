/*
 * Gives Moxy a new LegalDocumentsViewState for LegalDocumentsPresenter, which itself sends no view
 * commands.
 */
package ru.lorririx.cashback.ui.info.documents

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ui.legaldocs.LegalDocumentsViewState

class `LegalDocumentsPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return LegalDocumentsViewState()
  }
}
