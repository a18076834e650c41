package ru.lorririx.cashback.ui.webview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ui.webview.WebViewViewState

/**
 * Moxy finds this provider by the presenter name plus the `$$ViewStateProvider` suffix.
 */
class `WebViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = WebViewViewState()
}
