/*
 * Forwards WebView navigation to a NavigationCallback. Each page start is reported, and a URL is
 * intercepted when the callback answers true for it; otherwise the default WebViewClient decision
 * applies. The string overload and the request overload of shouldOverrideUrlLoading both go
 * through handleUrl.
 */
package webview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class CallbackWebViewClient(private val callback: NavigationCallback) : WebViewClient() {

    private fun handleUrl(uri: String): Boolean {
        // A null answer counts as false, so the default handling runs.
        return callback.shouldOverrideUrl(uri) == true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback.onPageLoading(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        handleUrl(url) || super.shouldOverrideUrlLoading(view, url)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(request.url.toString()) || super.shouldOverrideUrlLoading(view, request)

    interface NavigationCallback {
        fun shouldOverrideUrl(url: String): Boolean?
        fun onPageLoading(url: String)
    }
}
