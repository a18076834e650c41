/*
 * Moxy presenter for a web page screen: loadPage sends the title resource and then the URL to the
 * view state, and handleDialerLink catches tel: links and passes their number to the view's
 * dialer.
 */
package ru.lorririx.cashback.ui.webview

import android.net.Uri
import javax.inject.Inject
import logging.Logger
import moxy.InjectViewState
import util.ResourceProvider
import ru.lorririx.cashback.domain.DeviceInfo
import ru.lorririx.cashback.ui.BasePresenter
import ui.webview.WebViewView

@InjectViewState
class WebViewPresenter @Inject constructor(
    deviceInfo: DeviceInfo,
    rm: ResourceProvider
) : BasePresenter<WebViewView>() {

    fun loadPage(titleRes: Int, url: String) {
        viewState.showTitle(titleRes)
        viewState.loadUrl(url)
    }

    /**
     * Returns true only when the link was handled as a phone number; any other scheme, or a URI
     * with no scheme, gives false.
     */
    fun handleDialerLink(uri: Uri): Boolean {
        if ("tel" == uri.scheme) {
            Logger.tag(LOG_TAG).log("Go to a dialer: '${uri.schemeSpecificPart}'")
            viewState.dialNumber(uri.schemeSpecificPart)
            return true
        }

        return false
    }

    companion object {
        private const val LOG_TAG = "WebView"
    }
}
