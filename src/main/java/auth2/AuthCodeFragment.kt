/*
 * Shows the SMS code entry screen and connects it to AuthCodePresenter. The phone number arrives
 * in the arguments bundle and is passed to the presenter. The presenter's LiveData streams then
 * drive the phone label, the code field, the resend button countdown and the account hand-off to
 * AuthActivity. Codes reach the presenter from the submit button, from SMS consent results in
 * onActivityResult, or from the presenter's own push stream.
 */
package auth2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.android.synthetic.main.auth_code_fragment.*
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import app.ui2.BaseFragment
import app.util.KeyboardUtils

class AuthCodeFragment: BaseFragment<AuthCodePresenter>() {
    companion object {
        private const val ARG_PHONE = "extra_phone"
        private const val SMS_CONSENT_REQUEST = 2545

        /**
         * Returns only the arguments bundle holding the phone, not a fragment; the caller must set
         * it as the fragment's arguments for getPhoneArg to find it.
         */
        fun newInstance(phone: String) = Bundle().apply {
            putString(ARG_PHONE, phone)
        }
    }

    /**
     * Stays null until the framework calls the injected setter, so every use goes through a safe
     * call and does nothing before injection.
     */
    private var viewModel: AuthCodePresenter? = null

    @Inject
    fun setPresenter(presenter: AuthCodePresenter) {
        this.viewModel = presenter
    }

    override  fun getViewModel(): AuthCodePresenter? = viewModel

    private fun bindButtons() {
        btn_auth.setOnClickListener { viewModel?.submitCode(codeText.text.toString()) }
        repeatSmsBtn.setOnClickListener { viewModel?.requestSmsCode() }
    }

    private fun formatTime(seconds: Int): String {
        // Splits seconds into minutes and seconds, so 75 becomes "01:15" and 5 becomes "00:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    private fun setCodeText(code: String) {
        codeText.setText(code)
        codeText.setSelection(codeText.length())
    }

    private fun focusCodeField() {
        codeText.requestFocus()
        // The keyboard is shown 100 ms later, and only while the fragment is still added, because
        // the view may be gone by then.
        codeText.postDelayed({
            if (isAdded) KeyboardUtils.showKeyboard(codeText)
        }, 100)
    }

    private fun updateRepeatButton(seconds: Int) {
        // The button can be clicked only once the countdown reaches zero; before that its label
        // shows the remaining time.
        repeatSmsBtn.isEnabled = seconds <= 0
        if (seconds > 0) {
            repeatSmsBtn.text = getString(R.string.sms_repeat_arg_btn, formatTime(seconds))
        } else {
            repeatSmsBtn.setText(R.string.sms_repeat_btn)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindButtons()
        viewModel?.phoneLive?.observe(viewLifecycleOwner, Observer { phoneLabel.text = it })
        viewModel?.codeLive?.observe(this, Observer { setCodeText(it) })
        viewModel?.countdownLive?.observe(this, Observer { updateRepeatButton(it) })
        viewModel?.accountLive?.observe(this, Observer { (activity as? AuthActivity)?.finishWithAccount(it) })
        // Starts the presenter's countdown and push-code watching; this runs each time the view is
        // created, so it restarts the 30-second timer.
        viewModel?.setPhone(getPhoneArg())
        // Each successful resend asks Play services for user consent to read the next incoming
        // SMS.
        viewModel?.smsSentLive?.observe(viewLifecycleOwner, Observer { SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null) })
    }

    private fun getPhoneArg(): String? {
        return arguments?.getString(ARG_PHONE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auth_code_fragment, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SMS_CONSENT_REQUEST && resultCode == Activity.RESULT_OK) {
            val message = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            // The code is the run of leading digits in the part before ": "
            message?.split(": ")?.first()?.takeWhile { it.isDigit() }?.let { code ->
                setCodeText(code)
                viewModel?.submitCode(code)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Created lazily so the same instance is registered and later unregistered; it holds the
     * fragment only through a weak reference.
     */
    private val smsReceiver by lazy { SmsRetrieveReceiver(WeakReference(this)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.title = ""
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Back navigation just pops this fragment off the back stack.
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }
        // The filter requires the sender to hold SmsRetriever.SEND_PERMISSION. This registration
        // is paired with the unregister in onDestroyView. Play services sends it from another app,
        // so from API 33 the receiver is registered as exported.
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null,
                Context.RECEIVER_EXPORTED)
        } else {
            requireActivity().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null)
        }

    }

    override fun onStart() {
        super.onStart()
        focusCodeField()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.unregisterReceiver(smsReceiver)
    }
}
