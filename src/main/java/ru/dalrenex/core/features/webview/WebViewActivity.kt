/*
 * Shows one web page inside an activity with a toolbar, taking the URL and optional title from
 * intent extras that callers set through createIntent. onCreate sets up the up button, which
 * onOptionsItemSelected turns into finish(). It then builds the UiStateController over the loading
 * view and the web view, turns on JavaScript and DOM storage, attaches the two inner clients and
 * loads the URL. ProgressChromeClient switches between the loading and content states as the page
 * loads. UrlLoadingClient takes over every navigation: tel: links go to the dialer, mailto: links
 * go to a mail app, and any other URL loads in the same web view.
 */
package ru.dalrenex.core.features.webview

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import app.util3.UiStateController

class WebViewActivity : AppCompatActivity() {

    private lateinit var uiStateController: UiStateController

    companion object {

        /**
         * createIntent writes these extra keys and onCreate reads them back, so both sides must
         * use these constants.
         */
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * When title is null, onCreate sets a null action bar title.
         */
        fun createIntent(context: Context, url: String, title: String? = null): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_webview)

        setSupportActionBar(findViewById(IdRes.toolbar))
        supportActionBar?.apply {
            title = intent.getStringExtra(EXTRA_TITLE)
            // DISPLAY_HOME_AS_UP shows the up arrow, and its clicks reach onOptionsItemSelected as
            // android.R.id.home.
            setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
        }

        // The controller must be built before the clients are attached and loadUrl runs, because
        // their callbacks use this lateinit field through showLoading and showContent.
        uiStateController = UiStateController.Builder()
                .withLoadingUi(findViewById(IdRes.loading_ui))
                .withContentUi(findViewById<WebView>(IdRes.web_view))
                .build()

        // These settings are applied before the first loadUrl, so the page's scripts and storage
        // work from its first load.
        findViewById<WebView>(IdRes.web_view).settings.domStorageEnabled = true
        findViewById<WebView>(IdRes.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(IdRes.web_view).webViewClient = UrlLoadingClient()
        findViewById<WebView>(IdRes.web_view).webChromeClient = ProgressChromeClient()

        // If the URL extra is missing, nothing is loaded and no progress callbacks follow.
        val url = intent.getStringExtra(EXTRA_URL)
        if (url != null) {
            findViewById<WebView>(IdRes.web_view).loadUrl(url)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showLoading() {
        uiStateController.showLoading()
    }

    private fun showContent() {
        uiStateController.showContent()
    }

    private inner class ProgressChromeClient: WebChromeClient() {
        /**
         * Any value below 100 shows the loading view, so 40 keeps the spinner up and only 100
         * reveals the web view.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) showContent()
            else showLoading()
        }
    }

    private inner class UrlLoadingClient: WebViewClient() {

        /**
         * handleUrl always returns true, so the super call is never reached and this client
         * handles every navigation itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(21)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Every branch returns true, so the WebView never follows a link on its own. Plain URLs
         * are loaded again via loadUrl into the same view, while tel: and mailto: links open
         * another app.
         */
        private fun handleUrl(url: String): Boolean {
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                val address = MailTo.parse(url).to
                val intent = buildMailIntent(address)
                startActivity(intent)
            } else {
                findViewById<WebView>(IdRes.web_view).loadUrl(url)
            }
            return true
        }

        /**
         * Tries ACTION_SENDTO with a mailto: URI first. If no installed activity resolves it, it
         * falls back to ACTION_SEND with the address in EXTRA_EMAIL and type message/rfc822.
         */
        private fun buildMailIntent(address: String): Intent {
            var intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$address")

            if (intent.resolveActivity(packageManager) == null) {
                val uri = Uri.fromParts("mailto", address, null)
                intent = Intent(Intent.ACTION_SEND, uri)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
                intent.type = "message/rfc822"
            }
            return intent
        }

    }

}
