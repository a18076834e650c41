/*
 * Drives the payment WebView from the payment info stored for an operation. onCreate builds the
 * confirm-order URL from the operation's id, hash and ride segment id, asks the view to load it,
 * and keeps the operation in lastOperation. As pages start, onUrlLoaded watches for a last path
 * segment of "check"; when it sees one it marks the kept operation paid and finishes the view.
 * shouldOverrideUrl consumes a fixed mailto link and failure redirects, and onCreate must run
 * first for anything to be marked paid.
 */
package payment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import app.payment.OrderUrls
import app.rides.BookingInteractor
import app.util3.ResourceManager
import payment.PaymentPresenter.PaymentView
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.R
import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.response.OperationResponse

class PaymentPresenterImpl(private val view: PaymentView,
                           private val operationId: Long,
                           private val paymentInteractor: BookingInteractor,
                           private val siteApi: OrderUrls,
                           private val resourceManager: ResourceManager
) : ExclusiveRxPresenter(), PaymentPresenter {

    /**
     * Null until onCreate finds an operation; while it is null, reaching the check page does
     * nothing.
     */
    private var lastOperation: Operation? = null

    @SuppressLint("CheckResult")
    override fun checkPaymentStatus() {
        // Called from the fragment's onShown, so a request is made on every showing.
        paymentInteractor.getOperation(operationId)
                .subscribe({ onStatusSuccess(it) }, { onStatusError(it) })
    }

    private fun onStatusSuccess(response: OperationResponse) {

    }

    private fun onStatusError(e: Throwable) {

    }

    /**
     * With no payment info an error alert is shown. Info without an operation loads nothing and
     * shows no alert, and a missing ride gives an empty segment id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paymentInfoData = paymentInteractor.getPaymentInfo(operationId)
        if (paymentInfoData != null) {
            val operation = paymentInfoData.operation
            lastOperation = operation
            if (operation != null) {
                // Shadows the constructor's operationId; the URL uses the id from the stored
                // operation.
                val operationId = operation.operationId
                val hash = operation.hash
                val rideSegmentId = paymentInfoData.ride?.rideSegmentId ?: ""

                val url = siteApi.buildConfirmOrderUrl(operationId, hash, rideSegmentId)
                view.loadUrl2(url)
            }
        } else {
            view.showAlert(resourceManager.getString(R.string.error))
        }
    }

    /**
     * Query strings are ignored, so a URL with path /pay/check?id=5 has last segment "check",
     * marks the operation paid and finishes.
     */
    override fun onUrlLoaded(url: String) {
        val uri = Uri.parse(url)
        if ("check" == uri.lastPathSegment) {
            lastOperation?.let {
                paymentInteractor.markPaid(it)
                view.finishWithResult()
            }
        }
    }

    /**
     * Returning true stops the WebView from loading the URL. The support mailto link is swallowed,
     * any URL containing the failure path also navigates back, and everything else returns false
     * so the WebView loads it.
     */
    override fun shouldOverrideUrl(url: String): Boolean {

        if ("mailto:support@uniteller.ru" == url) {
            return true;
        }
        //if url redirects to error - goes back
        return if (url.contains("billing/uniteller/fail")) {
            view.goBack()
            return true
        } else {
            false
        }
    }
}
