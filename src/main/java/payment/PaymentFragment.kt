/*
 * Hosts a payment web page in a WebView and connects it to a PaymentPresenter that decides what
 * each loaded URL means. The operation id travels in the fragment arguments and is read in
 * onCreate. onViewCreated then configures the WebView, builds the loading/content state
 * controller, and only after that creates the presenter, whose onCreate immediately asks this view
 * to load the confirm-order URL. The inner WebView client forwards every page start and navigation
 * to the presenter, which may finish with success or go back, while the chrome client switches
 * between loading and content by page progress.
 */
package payment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.rides.BookingInteractor
import app.ui3.BaseFragment
import app.util3.ResourceManager
import app.util3.UiStateController
import presenter.PresenterBinder
import network.ApiClient
import payment.PaymentPresenter.PaymentView
import ru.dalrenex.core.R
import ru.dalrenex.core.features.paymentInfo.paumentSuccess.PaymentSuccessActivity

/**
 * Fragment related to [PaymentPresenter], works with [PaymentWebViewClient] and [PaymentWebChromeClient]
 */
class PaymentFragment : BaseFragment(), PaymentView {

    companion object {
        /**
         * Puts the three values into a Bundle under the file-private keys declared at the bottom
         * of the file; onCreate reads the operation id back under the same key.
         */
        fun newInstance(operationId: Long, email: String, phone: String): PaymentFragment =
                PaymentFragment().apply {

                    val args = Bundle().apply {
                        putLong(EXTRA_OPERATION_ID, operationId)
                        putString(EXTRA_EMAIL, email)
                        putString(EXTRA_PHONE, phone)
                    }
                    arguments = args
                }
    }

    /**
     * Stays 0 until onCreate reads the argument, and is passed to the presenter in onViewCreated.
     */
    private var operationId: Long = 0

    /**
     * Assigned only in onViewCreated, so WebView callbacks and onShown must not run before then or
     * the lateinit access throws.
     */
    private lateinit var presenter: PaymentPresenter

    private lateinit var uiStateController: UiStateController

    private inner class PaymentWebViewClient : WebViewClient() {

        /**
         * Returns true when the presenter has consumed the URL, which stops the WebView from
         * loading it.
         */
        private fun handleUrl(url: String): Boolean {
            return presenter.shouldOverrideUrl(url)
        }

        /**
         * Runs for every page start, including redirects, which is how the presenter notices the
         * success page.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            presenter.onUrlLoaded(url)
        }

        /**
         * Legacy overload; if the presenter does not consume the URL, the default WebViewClient
         * decision applies.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Connection errors are ignored; any other code hides the loading UI and shows an alert.
         * The isAdded check is needed because getString requires an attached context.
         */
        private fun handleLoadError(errorCode: Int) {
            if (errorCode != WebViewClient.ERROR_CONNECT) {
                if (isAdded) {
                    hideProgress()
                    showAlert(getString(R.string.payment_completion_error))
                }
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            handleLoadError(errorCode)
        }

        /**
         * On API 23 and above only main-frame failures are handled, so a failing image or script
         * does not raise the alert.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame) {
                handleLoadError(error.errorCode)
            }
        }

        /**
         * Request-based overload; converts the Uri to a string so both overloads share handleUrl.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, request)
        }
    }

    private inner class PaymentWebChromeClient : WebChromeClient() {

        /**
         * Only 100 counts as finished; any lower value, for example 40, switches the controller
         * back to loading.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            Log.e("WebChromeClient", "progress = $progress")
            if (progress == 100) {
                hideProgress()
            } else {
                uiStateController.showLoading()
            }
        }
    }

    /**
     * Casts the host to AppCompatActivity, which throws if the host is anything else. It enables
     * the up arrow that onOptionsItemSelected turns into goBack.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.let {
            it.displayOptions = ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
        }
    }

    /**
     * Started before the host activity finishes in finishWithResult.
     */
    private fun openSuccessScreen() {
        val intent = Intent(this.requireContext(), PaymentSuccessActivity::class.java)
        startActivity(intent)
    }

    /**
     * requireView throws if there is no view; this works because the presenter's onCreate is
     * called at the end of onViewCreated.
     */
    override fun loadUrl2(url: String) {
        requireView()
                .findViewById<WebView>(R.id.webView)
                .loadUrl(url)
    }

    /**
     * Switches the controller to its content view, which is the WebView.
     */
    override fun hideProgress() {
        uiStateController.showContent()
    }

    override fun showMessage(message: String) {
        uiStateController.showError()
    }

    /**
     * The call can arrive from a WebView callback after the fragment is detached, and without
     * isAdded requireActivity would throw. The success screen starts first, then RESULT_OK is set
     * for the caller, then the host closes.
     */
    override fun finishWithResult() {
        if (isAdded) {
            openSuccessScreen()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
    }

    /**
     * Shared by the toolbar up arrow and the presenter's failure-URL handling.
     */
    override fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * Asks the presenter for the payment status each time the fragment is shown.
     */
    override fun onShown() {
        super.onShown()
        presenter.checkPaymentStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)

        // Falls back to 0 when no arguments were set.
        operationId = arguments?.getLong(EXTRA_OPERATION_ID) ?: 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            goBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // The state controller is built before the clients are attached, because both clients call
        // it.
        val webView = requireView().findViewById<WebView>(R.id.webView)
        uiStateController = UiStateController.Builder()
                .withLoadingUi(view.findViewById(R.id.loading_ui))
                .withContentUi(webView)
                .build()
        webView.visibility = View.VISIBLE
        // DOM storage and JavaScript are enabled for the payment page, and LOAD_NO_CACHE makes
        // every load go to the network.
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PaymentWebViewClient()
        webView.webChromeClient = PaymentWebChromeClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = android.webkit.WebSettings.LOAD_NO_CACHE

        // Created only after the WebView is configured, because presenter.onCreate loads the URL
        // straight away.
        presenter = PaymentPresenterImpl(
                this,
                operationId,
                BookingInteractor.create(requireContext()),
                ApiClient.create2(requireContext()).createSiteApi(),
                ResourceManager(requireContext()))

        bindPresenter(PresenterBinder(presenter))
        presenter.onCreate(savedInstanceState)
    }

}

/**
 * Argument keys used only within this file.
 */
private const val EXTRA_OPERATION_ID = "extra_operation_id"
private const val EXTRA_EMAIL = "extra_email"
private const val EXTRA_PHONE = "extra_phone"
