/*
 * Shows a web page in a WebView, taking the URL and exit or error routes from launch extras, and
 * passes page navigation to UrlRouterPresenter. createBundle writes the extras that the private
 * getters read back. onCreate sets up the toolbar, enables JavaScript and DOM storage, picks a
 * WebViewClient by API level and installs the progress client. It then gives the routes to the
 * presenter before loading the URL. The back key walks the WebView history before closing the
 * activity.
 */
package ru.lorririx.volga.ui.webview

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.dialog.ProgressDialogFragment
import javax.inject.Inject
import app.nav.Screen
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.LollipopFixedWebView
import app.ui2.BaseActivity
import app.util3.setVisible
import webview.CallbackWebViewClient
import webview.CallbackWebViewClient.NavigationCallback
import webview.CertificateWebViewClient
import webview.UrlRouterPresenter

@SuppressLint("SetJavaScriptEnabled")
class WebViewActivity : BaseActivity<UrlRouterPresenter>() {

    /**
     * The presenter may be null. All presenter calls use ?., so with no presenter, routing and
     * contact-link handling are skipped.
     */
    @set:Inject var presenter: UrlRouterPresenter? = null
    /**
     * Exposes the injected presenter to BaseActivity, so it may also return null.
     */
    override fun getViewModel(): UrlRouterPresenter? = presenter
    /**
     * Shared by both WebViewClient variants, so URL overrides and page loads reach the presenter
     * whichever client is chosen. shouldOverrideUrl yields null when there is no presenter.
     */
    private val urlNavigationCallback = object : NavigationCallback {
        override fun shouldOverrideUrl(url: String): Boolean? {
            return presenter?.handleContactLink(url)
        }

        override fun onPageLoading(url: String) {
            presenter?.routeUrl(url)
        }
    }

    /**
     * Read from the intent on each access. A non-null EXTRA_URL wins; otherwise the string
     * resource in EXTRA_URL_RES is used. For example, createBundle(urlRes = R.string.x) stores a
     * null URL, so getString(R.string.x) is returned.
     */
    private val url: String
        get() {
            val urlRes = intent.getIntExtra(EXTRA_URL_RES, 0)
            return intent.getStringExtra(EXTRA_URL) ?: getString(urlRes)
        }

    private val exitPath: String?
        get() = intent.getStringExtra(EXTRA_EXIT_PATH)

    private val exitScreen: Screen<*>?
        get() = intent.getParcelableExtra(EXTRA_EXIT_SCREEN)

    private val errorPath: String?
        get() = intent.getStringExtra(EXTRA_ERROR_PATH)

    private val errorScreen: Screen<*>?
        get() = intent.getParcelableExtra(EXTRA_ERROR_SCREEN)

    /**
     * Defaults to true when the extra is absent, which matches createBundle's default.
     */
    private fun shouldShowToolbar(): Boolean {
        return intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.web_view_activity)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbar.setVisible(shouldShowToolbar())

        val webView = findViewById<LollipopFixedWebView>(R.id.webView)
        with (webView.settings) { 
            domStorageEnabled = true
            javaScriptEnabled = true
        }

        // Below API 24 the client is given the bundled legacy root resource
        webView.webViewClient =
                if (Build.VERSION.SDK_INT >= 24) CallbackWebViewClient(urlNavigationCallback)
                else CertificateWebViewClient(
                        resources.openRawResource(R.raw.root_legacy).bufferedReader().use {
                            it.readText()
                        },
                        urlNavigationCallback
                )

        webView.webChromeClient = ProgressChromeClient()

        // Lets the loaded pages set and send third-party cookies in this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // Called before loadUrl, so the presenter already has the routes when the first page-load
        // callback calls routeUrl.
        presenter?.setRoutes(exitPath, exitScreen, errorPath, errorScreen)

        webView.loadUrl(url)
    }

    /**
     * Only a back key press with ACTION_DOWN is handled here, and it is always consumed: it steps
     * back in the page history if possible, otherwise it closes the activity. Every other key goes
     * to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val webView = findViewById<LollipopFixedWebView>(R.id.webView)
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                } else {
                    finish()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Declared as an inner class so that it can call the activity's progress dialog methods and
     * fragment manager.
     */
    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // The progress dialog is opened only when one is not already showing, so repeated
            // progress updates don't stack dialogs. Intermediate values are not passed on;
            // showProgressDialog always gets 0.
            if (newProgress == 100) {
                // A value of 100 means the page has finished loading.
                hideProgressDialog()
            } else if (!ProgressDialogFragment.Helper.isShowing(supportFragmentManager)) {
                showProgressDialog(0)
            }
        }
    }

    /**
     * Extra keys shared by createBundle and the getters above, so both sides must use the same
     * constants.
     */
    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_URL_RES = "extra_url_res"
        private const val EXTRA_EXIT_PATH = "extra_exit_path"
        private const val EXTRA_EXIT_SCREEN = "extra_exit_screen"
        private const val EXTRA_ERROR_PATH = "extra_error_path"
        private const val EXTRA_ERROR_SCREEN = "extra_error_screen"
        private const val EXTRA_SHOW_TOOLBAR = "extra_show_toolbar"

        /**
         * Создает [Bundle] для запуска [WebViewActivity].
         *
         * @param [url] параметр Url.
         * @param [urlRes] параметр Url resource id (используется если [url] равен null).
         * @param [exitPath] путь редиректа.
         * @param [exitScreen] экран редиректа.
         * @param [errorPath] путь на редирект при ошибке.
         * @param [errorScreen] экран редиректа при ошибке.
         * @param [showToolbar] отображать ли тулбар.
         * @return возвращает инициализированный [Bundle].
         */
        fun createBundle(
                url: String? = null,
                urlRes: Int = 0,
                exitPath: String? = null,
                exitScreen: Screen<*>? = null,
                errorPath: String? = null,
                errorScreen: Screen<*>? = null,
                showToolbar: Boolean = true
        ): Bundle {
            // Every key is written, including null strings, null screens and a urlRes of 0. A null
            // URL read back gives null, so the url getter falls back to the resource id.
            return Bundle().apply {
                putString(EXTRA_URL, url)
                putInt(EXTRA_URL_RES, urlRes)
                putString(EXTRA_EXIT_PATH, exitPath)
                putParcelable(EXTRA_EXIT_SCREEN, exitScreen)
                putString(EXTRA_ERROR_PATH, errorPath)
                putParcelable(EXTRA_ERROR_SCREEN, errorScreen)
                putBoolean(EXTRA_SHOW_TOOLBAR, showToolbar)
            }
        }
    }
}
