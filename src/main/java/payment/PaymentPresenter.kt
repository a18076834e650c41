package payment

import app.ui3.BaseView
import presenter.PresenterLifecycle

/**
 * Interface that defines methods to work with payment url, including "go back" action and
 * onLink loaded action. The view interface is implemented inside [PaymentFragment]
 *
 */

interface PaymentPresenter : PresenterLifecycle {

    /**
     * Requests the status of the payment operation.
     * Invoked when the fragment is shown
     */
    fun checkPaymentStatus()

    /**
     * Invokes on each onPageStarted of payment web page.
     * Checks if the url is the one that the should be opened after success payment, assuming that
     * the last url segment is "check".
     *
     * If succeeded, marks the selected operation as PAID and notifies view.
     *
     * @param url of the started page
     */
    fun onUrlLoaded(url: String)


    /**
     * Invokes on each shouldOverride of payment web view,
     * checks if the url is the one that error page is opened after payment.
     * If succeeded, goes back. The support mailto link is consumed as well.
     * Otherwise url should be handled by webView.
     *
     * @param url that redirects the webView
     */
    fun shouldOverrideUrl(url: String): Boolean

    interface PaymentView : BaseView {

        /**
         * Opens the success screen and finishes the activity with an OK result
         */
        fun finishWithResult()


        /**
         * Opens web page by provided url
         * @param url that should be loaded
         */
        fun loadUrl2(url: String)

        /**
         * Goes back
         */
        fun goBack()

    }
}
