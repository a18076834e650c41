/*
 * Shows a policy page in a WebView under a toolbar, chosen by the PolicyType given to newInstance.
 * initViews wires two WebView clients and passes the type to the presenter. The presenter answers
 * through the view calls: showContent loads the string as a URL, showMessage sets the toolbar
 * title, and callPhone dials. Link taps go back to the presenter, and page progress toggles a
 * progress view.
 */
package app.agreement

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import app.ui.BaseToolbarFragment
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.agreement.AgreementPresenter
import ru.lorririx.cashback.ui.agreement.PolicyType
import ui.util.setVisible
import dagger.android.support.AndroidSupportInjection

class AgreementFragment : BaseToolbarFragment(), AgreementView {

    @Inject
    lateinit var presenterProvider: Provider<AgreementPresenter>

    /**
     * Moxy builds this from the injected provider, so presenterProvider must be set before the
     * first access, which onAttach ensures.
     */
    private val presenter: AgreementPresenter  by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId() = LayoutIds.fragmentAgreement

    override fun initViews() {
        setupToolbar(view!!.findViewById<Toolbar>(IdRes.toolbar))
        view!!.findViewById<WebView>(IdRes.webView).webChromeClient = ProgressChromeClient()
        view!!.findViewById<WebView>(IdRes.webView).webViewClient = UrlOverrideClient()

        // Without arguments no policy is requested, and a stored value that is not a PolicyType
        // makes the cast throw.
        arguments?.let {
            val policyType = it.getSerializable(EXTRA_TYPE) as PolicyType
            presenter.showPolicy(policyType)
        }
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun showContent(content: String) = view!!.findViewById<WebView>(IdRes.webView).loadUrl(content)

    override fun callPhone(number: String) = dialPhone(number)

    override fun showMessage(messageRes: Int) = setTitleRes(messageRes)

    companion object {

        private const val EXTRA_TYPE = "type"

        // Stores the type under EXTRA_TYPE, the key that initViews reads back.
        fun newInstance(policyType: PolicyType) = AgreementFragment().apply {
            arguments = Bundle().apply { putSerializable(EXTRA_TYPE, policyType) }
        }
    }

    private inner class UrlOverrideClient : WebViewClient() {
        private fun handleUrl(uri: Uri) = presenter.openDialer(uri)

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(Uri.parse(url))
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // The presenter decides whether to take over the link. Below API 21, where request.url
            // is unavailable, false lets the WebView load it itself.
            return if (Build.VERSION.SDK_INT >= 21) {
                handleUrl(request.url)
            } else false
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView, progress: Int) {
            // Progress can arrive after the fragment is detached, so the layout is touched only
            // while added. The progress view shows below 100: 40 shows it and 100 hides it.
            if (isAdded) {
                view!!.findViewById<View>(IdRes.progress).setVisible(progress < 100)
            }
        }
    }
}
