/*
 * Shows the screen where the user types the SMS code sent to a phone number, and forwards every
 * user action to a Moxy presenter, which updates the screen through the CheckSmsCodeView methods.
 * The phone arrives in the arguments written by newInstance and is handed to the presenter in
 * afterCreate. Confirm sends the trimmed input. Resend hides its button and shows the request-SMS
 * area until the presenter calls showResendButton.
 */
package ui.checksms

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import app.ui.BaseToolbarFragment
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.di.Injector
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.checksms.CheckSmsCodePresenter
import ui.util.hide
import ui.util.hideKeyboard
import ui.util.setOnTouchAction
import ui.util.setVisible
import ui.util.show
import ui.util.showKeyboard
import javax.inject.Inject
import javax.inject.Provider

class CheckSmsCodeFragment : BaseToolbarFragment(), CheckSmsCodeView {

    @Inject
    lateinit var presenterProvider: Provider<CheckSmsCodePresenter>

    /**
     * Moxy builds the presenter once through the injected provider and keeps it across
     * configuration changes, so presenterProvider must be set before the first access.
     */
    private val presenter: CheckSmsCodePresenter by moxyPresenter { presenterProvider.get() }

    // Views are looked up in the current fragment view on every access.
    private val toolbar: Toolbar
        get() = view?.findViewById<View>(IdRes.toolbar) as Toolbar

    /**
     * When the fragment view is null the cast throws, so these getters work only between view
     * creation and onDestroyView.
     */
    private val closeButton: LinearLayout
        get() = view?.findViewById<View>(IdRes.close_button) as LinearLayout

    private val scrollContainer: NestedScrollView
        get() = view?.findViewById<View>(IdRes.scroll_content) as NestedScrollView

    private val smsCodeInput: EditText
        get() = view?.findViewById<View>(IdRes.sms_code) as EditText

    private val confirmButton: MaterialButton
        get() = view?.findViewById<View>(IdRes.next) as MaterialButton

    private val resendCodeButton: MaterialButton
        get() = view?.findViewById<View>(IdRes.repeat_send_code_btn) as MaterialButton

    private val requestSmsContainer: View
        get() = view?.findViewById<View>(IdRes.repeat_send_code_text_layout)!!

    private val requestSmsText: TextView
        get() = view?.findViewById<View>(IdRes.request_sms_text) as TextView

    private val progressBar: View
        get() = view?.findViewById<View>(IdRes.progress)!!

    override fun getLayoutId(): Int {
        return LayoutIds.fragment_check_sms_code
    }

    override fun afterCreate() {
        super.afterCreate()

        // Expects the PHONE_KEY entry written by newInstance, and the cast throws if it is
        // missing; a null arguments bundle skips setPhone entirely.
        arguments?.let { presenter.setPhone(it.getString(PHONE_KEY) as String) }
    }

    override fun focusSmsCode() {
        smsCodeInput.requestFocus()
        activity.showKeyboard(smsCodeInput)
    }

    override fun initViews() {
        setupToolbar(toolbar)

        setTitleRes(ClientKey.check_sms_code_title)

        closeButton.setOnClickListener { presenter.hideError() }
        scrollContainer.setOnTouchAction { presenter.hideError() }

        confirmButton.setOnClickListener {
            val smsCode = smsCodeInput.text.toString()

            // Surrounding spaces are dropped, so " 1234 " reaches the presenter as "1234".
            presenter.confirmCode(smsCode.trim())
        }

        resendCodeButton.setOnClickListener {
            // The request-SMS area replaces the button at once; showResendButton switches them
            // back.
            requestSmsContainer.show()
            resendCodeButton.hide()

            presenter.resendCode()
        }
    }

    override fun showResendButton() {
        requestSmsContainer.hide()
        resendCodeButton.show()
    }

    override fun showTimer(time: String) {
        requestSmsText.text = time
    }

    override fun showMessage(messageRes: Int) {
        showSnackbar(scrollContainer, messageRes)
    }

    override fun showProgress(isProgress: Boolean) {
        progressBar.setVisible(isProgress)
        // Progress and confirm button never show together, so the code cannot be submitted again
        // while a request runs.
        confirmButton.setVisible(!isProgress)
    }

    override fun hideKeyboard() {
        activity.hideKeyboard()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so presenterProvider is ready when the presenter is
        // first created.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        hideKeyboard()
    }

    companion object {
        private const val PHONE_KEY = "PHONE_KEY"

        /**
         * The phone lives in the arguments bundle, which is restored when the fragment is
         * recreated, so afterCreate can read it again.
         */
        fun newInstance(phone: String): CheckSmsCodeFragment {
            return CheckSmsCodeFragment().also { fragment ->
                fragment.arguments = Bundle().also { bundle ->
                    bundle.putString(PHONE_KEY, phone)
                }
            }
        }
    }
}
