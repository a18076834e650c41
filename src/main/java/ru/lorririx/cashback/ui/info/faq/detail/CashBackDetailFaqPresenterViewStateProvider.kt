/*
 * Gives Moxy a new CashBackDetailFaqViewState, which carries CashBackDetailFaqPresenter's commands
 * to the view.
 */
package ru.lorririx.cashback.ui.info.faq.detail

import app.faqdetail.CashBackDetailFaqViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CashBackDetailFaqPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return CashBackDetailFaqViewState()
  }
}
