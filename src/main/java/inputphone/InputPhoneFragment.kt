/*
 * Phone-number entry screen. It installs an input mask that reports every edit to the presenter,
 * and it forwards background taps, the code button and the agreement checkbox to the presenter.
 * The presenter comes from an injected Provider, so injection has to happen in onAttach before the
 * moxyPresenter delegate creates it. The presenter drives the screen back through the
 * InputPhoneView methods. The subscription for the SMS permission request is kept in disposables,
 * which are cleared and disposed in onDestroy.
 */
package inputphone

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import app.ui.BaseToolbarFragment
import com.google.android.material.button.MaterialButton
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import app.di.Injector
import com.redmadrobot.inputmask.MaskedTextChangedListener
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import javax.inject.Provider
import timber.log.Timber
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.color as ColorRes
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.ui.inputphone.InputPhonePresenter
import ui.util.hideKeyboard
import ui.util.setClickableSpan
import ui.util.setOnTouchAction
import ui.util.setVisible
import ui.util.showKeyboard

class InputPhoneFragment : BaseToolbarFragment(), InputPhoneView {

    companion object {
        fun create() = InputPhoneFragment()
    }

    @Inject
    lateinit var presenterProvider: Provider<InputPhonePresenter>

    private val presenter by moxyPresenter { presenterProvider.get() }

    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that presenterProvider is set before anything
        // can read it.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun getLayoutId(): Int {
        return LayoutIds.fragment_input_phone
    }

    override fun initViews() {
        val toolbar = requireView().findViewById<Toolbar>(IdRes.toolbar)
        setupToolbar(toolbar)

        setTitleRes(ClientKey.input_phone_title)
        setupPhoneMask()
        setupAgreementText()

        // A tap on either the back layout or the scroll content counts as a background click.
        requireView().findViewById<LinearLayout>(IdRes.back_layout).setOnClickListener { presenter.onBackgroundClick() }
        requireView().findViewById<NestedScrollView>(IdRes.scroll_content).setOnTouchAction { presenter.onBackgroundClick() }

        requireView().findViewById<MaterialButton>(IdRes.get_code).setOnClickListener { presenter.validateAndContinue() }

        requireView().findViewById<CheckBox>(IdRes.agreement_checkbox).setOnCheckedChangeListener { _, isChecked ->
            presenter.setAgreementAccepted(isChecked)
        }
    }

    override fun showMessage(messageRes: Int) {
        showSnackbar(requireView().findViewById<NestedScrollView>(IdRes.scroll_content), messageRes)
    }

    override fun showProgress(show: Boolean) {
        requireView().findViewById<View>(IdRes.progress).setVisible(show)
        requireView().findViewById<View>(IdRes.get_code).setVisible(!show)
    }

    override fun requestSmsPermission() {
        // A granted permission calls onRetryClick. A denial that still allows a rationale calls
        // onSubmitClick. Any other denial calls onResendClick. Stream errors are only logged.
        disposables.add(presenter.requestPermission(Manifest.permission.RECEIVE_SMS).subscribe(
            { result ->
                when {
                    result.granted -> presenter.onRetryClick()
                    result.shouldShowRequestPermissionRationale -> presenter.onSubmitClick()
                    else -> presenter.onResendClick()
                }
            },
            { Timber.e(it) }
        ))
    }

    override fun hideKeyboard() {
        activity.hideKeyboard()
    }

    override fun focusPhoneField() {
        requireView().findViewById<EditText>(IdRes.phone_number).requestFocus()
        // Focus is set at once, but the keyboard opens 100 ms later. The isAdded check skips it if
        // the fragment was detached in the meantime.
        requireView().findViewById<EditText>(IdRes.phone_number).postDelayed({
            if (isAdded) activity.showKeyboard(requireView().findViewById<EditText>(IdRes.phone_number))
        }, 100)
    }

    private fun setupPhoneMask() {
        // With the PREFIX strategy, the mask whose prefix best matches the typed text wins, so
        // input starting with 8 keeps this alternative format instead of the primary +7 one.
        val russiaAlternativeMask = "8 ([000]) [000]-[00]-[00]"

        val russiaAffineFormats = ArrayList<String>()
        russiaAffineFormats.add(russiaAlternativeMask)

        val mask = MaskedTextChangedListener.installOn(
            requireView().findViewById<EditText>(IdRes.phone_number),
            "+7 ([000]) [000]-[00]-[00]",
            russiaAffineFormats,
            AffinityCalculationStrategy.PREFIX,
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(
                    complete: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    // Only the complete flag and the extracted digits reach the presenter; the
                    // formatted text is dropped. Ten digits filling every bracket give complete =
                    // true.
                    presenter.setPhoneData(complete, extractedValue)
                }
            })

        // The hint shows the mask's placeholder, so the empty field already shows the expected
        // format.
        requireView().findViewById<EditText>(IdRes.phone_number).setHint(mask.placeholder())
    }

    private fun setupAgreementText() {
        val agreementText = getString(ClientKey.agreement_loyalty_program_title)
        val agreementAction = { presenter.openAgreement() }

        val id = requireView().findViewById<TextView>(IdRes.agreement_loyalty_program_title)
        // The clickable part runs from offset 11 to the end of the title
        id.setClickableSpan(
            text = agreementText,
            clickableStart = 11,
            clickableEnd = agreementText.length,
            clickableColor = ColorRes.link_color,
            action = agreementAction
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing and then disposing the container means any subscription added later is disposed
        // immediately instead of being kept.
        disposables.clear()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard()
        // Setting the text to null drops the clickable span, whose action captures the presenter.
        requireView().findViewById<TextView>(IdRes.agreement_loyalty_program_title).text = null
    }
}
