/*
 * Shows a web page in a WebView under a toolbar, passing the title resource and URL from the
 * newInstance arguments to a Moxy presenter that answers through loadUrl and showTitle. Every
 * navigation the page makes is first offered to the presenter's handleDialerLink, and the
 * presenter can ask the fragment to open the phone dialer through dialNumber. A chrome client
 * keeps the progress bar visible while the page loads.
 */
package ui.webview

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import app.ui.BaseToolbarFragment
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.di.Injector
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.webview.WebViewPresenter
import ui.util.hide
import ui.util.setVisible
import javax.inject.Inject
import javax.inject.Provider

class WebViewFragment : BaseToolbarFragment(), WebViewView {

    @Inject
    lateinit var presenterProvider: Provider<WebViewPresenter>

    private val presenter: WebViewPresenter by moxyPresenter { presenterProvider.get() }

    // Views are looked up in the current fragment view on every access.
    private val toolbar: Toolbar
        get() = view?.findViewById<View>(IdRes.toolbar) as Toolbar

    private val includedToolbar: View
        get() = view?.findViewById<View>(IdRes.includedToolbar)!!

    private val webView: WebView
        get() = view?.findViewById<View>(IdRes.web_view) as WebView

    private val progressBar: View
        get() = view?.findViewById<View>(IdRes.progress)!!

    override fun getLayoutId(): Int {
        return LayoutIds.fragment_web_view
    }

    override fun loadUrl(content: String) {
        webView.loadUrl(content)
    }

    override fun dialNumber(number: String) {
        dialPhone(number)
    }

    override fun showTitle(content: Int) {
        setTitleRes(content)
    }

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach so presenterProvider is set before moxyPresenter
        // creates the presenter.
        Injector.inject(this)

        super.onAttach(context)
    }

    override fun initViews() {
        setupToolbar(toolbar)

        includedToolbar.hide()

        // Both clients are installed before loadPage runs below, so the first load already reports
        // progress and goes through link handling.
        with(webView) {
            webChromeClient = ProgressChromeClient()

            webViewClient = UrlInterceptClient()

            settings.also {
                it.javaScriptEnabled = true

                it.javaScriptCanOpenWindowsAutomatically = true

                it.domStorageEnabled = true

                it.databaseEnabled = true

                it.allowContentAccess = true
            }
        }

        // Third-party cookies are enabled per WebView, letting content from other domains inside
        // the page keep its cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        arguments?.run {
            // A missing URL becomes an empty string, and a missing title becomes 0 because getInt
            // defaults to 0.
            presenter.loadPage(getInt(TITLE_KEY), getString(URL_KEY) ?: "")
        }
    }

    private inner class UrlInterceptClient : WebViewClient() {
        /**
         * A true result stops the WebView from loading the URL and leaves it to the presenter;
         * false lets the page load normally.
         */
        private fun handleUrl(uri: Uri): Boolean {
            return presenter.handleDialerLink(uri)
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)

            return handleUrl(uri)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                handleUrl(request.url)
            } else {
                // Returning false lets the WebView load the request itself without asking the
                // presenter.
                false
            }
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress callbacks can arrive after the fragment is detached, when the view getters
            // would fail, so they are ignored then.
            if (isAdded) {
                // The bar stays visible below 100: at 40 it shows, and at 100 it hides.
                progressBar.setVisible(newProgress < 100)
            }
        }
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"

        fun newInstance(title: Int, url: String): WebViewFragment {
            return WebViewFragment().also { fragment ->
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putInt(TITLE_KEY, title)

                    bundle.putString(URL_KEY, url)
                }
            }
        }
    }
}
