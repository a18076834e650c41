/*
 * Profile editing screen built on Moxy MVP. A presenter, created through an injected Provider and
 * held by MoxyKtxDelegate, pushes values into the first name, email, phone and birth date fields
 * through the ProfileView methods. Text watchers set up in initViews send every user edit back to
 * the presenter. Save checks email and phone locally and calls saveProfile only when both pass.
 * The exit and discard dialogs share the `dialog` slot, so hideDialog closes whichever was shown
 * last.
 */
package app.profile

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.cashback.R
import app.ui.BackPressHandler
import app.ui.BaseToolbarFragment
import app.ui.widget.TextWatcherAdapter
import app.validation.EmailValidator
import app.validation.PhoneValidator
import com.google.android.material.button.MaterialButton
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.MoxyKtxDelegate
import org.threeten.bp.LocalDate
import ru.lorririx.cashback.ui.info.profile.ProfilePresenter
import ui.util.hideKeyboard
import ui.util.setVisible
import ui.util.showAlertDialog
import td.DatePickerDialogWrapper
import td.DatePickerListener
import util.parseDate

public class ProfileFragment : BaseToolbarFragment(), ProfileView, BackPressHandler {
    @Inject
    public lateinit var presenterProvider: Provider<ProfilePresenter>

    /**
     * Built on the first showDatePicker call and reused after that, so the birthDate passed to
     * later calls no longer changes its starting date.
     */
    private var datePickerDialog: DatePickerDialogWrapper? = null

    private var dialog: Dialog? = null

    /**
     * Cached so that repeated showExitDialog calls reuse one dialog instead of building and wiring
     * a new one.
     */
    private var exitDialog: Dialog? = null

    private lateinit var emailFieldValidator: EmailValidator

    private lateinit var phoneFieldValidator: PhoneValidator

    private val presenterDelegate: MoxyKtxDelegate<ProfilePresenter>

    private val presenter: ProfilePresenter get() = presenterDelegate.getValue(this, this::presenter)

    init {
        // The tag is the presenter's class name plus ".presenter". The lambda runs only when the
        // delegate asks for a presenter, which must come after onAttach has injected
        // presenterProvider.
        this.presenterDelegate = MoxyKtxDelegate(getMvpDelegate(), ProfilePresenter::class.java.name + ".presenter"){
        presenterProvider.get()
    }
    }

    public override fun showExitDialog() {
        if (exitDialog == null) {
            // The first click handler reports onCancelClick and the second reports onRetryClick.
            exitDialog = showAlertDialog(R.string.profile_exit_title, R.string.profile_exit_message, null, R.string.profile_exit_positive, R.string.profile_exit_negative, { _, _ -> presenter.onCancelClick() }, { _, _ -> presenter.onRetryClick() })
            // Any dismissal of the dialog also reports onRetryClick to the presenter.
            exitDialog?.setOnDismissListener { presenter.onRetryClick() }
        }
        dialog = exitDialog
        dialog?.show()
    }

    public override fun showLastName(lastName: String) {
    }

    public override fun showFirstName(firstName: String) {
        // Setting the text also fires the watcher added in initViews, which passes the same value
        // back to presenter.setFirstName.
        val etFirstName: EditText = requireView().findViewById(R.id.profileFirstName)
        etFirstName.setText(firstName)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile
    }

    /**
     * Needs the inflated view, because requireView throws without one. The phone mask is installed
     * before the phone watcher is added.
     */
    override fun initViews() {
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        setupToolbar(toolbar)
        setTitleRes(R.string.profile_title)
        setupPhoneMask()
        val etEmail: EditText = requireView().findViewById(R.id.profileEmail)
        val textInputEmail: TextView = requireView().findViewById(R.id.email_error)
        this.emailFieldValidator = EmailValidator(etEmail, textInputEmail)
        val etPhone: EditText = requireView().findViewById(R.id.profilePhone)
        val textInputPhone: TextView = requireView().findViewById(R.id.phone_error)
        this.phoneFieldValidator = PhoneValidator(etPhone, textInputPhone)
        val etFirstName: EditText = requireView().findViewById(R.id.profileFirstName)
        etFirstName.addTextChangedListener(TextWatcherAdapter({ s -> presenter.setFirstName(s) }))
        val etEmail2: EditText = requireView().findViewById(R.id.profileEmail)
        etEmail2.addTextChangedListener(TextWatcherAdapter({ s -> presenter.setEmail(s) }))
        val etBirthDate: TextView = requireView().findViewById(R.id.profileBirthDate)
        etBirthDate.addTextChangedListener(TextWatcherAdapter({ s -> presenter.setBirthDate(s) }))
        val etPhone2: EditText = requireView().findViewById(R.id.profilePhone)
        // The text goes through phoneFieldValidator.stripNonDigits, and the presenter is updated
        // only when that returns a non-null value.
        etPhone2.addTextChangedListener(TextWatcherAdapter({ s ->
            val pureValues = phoneFieldValidator.stripNonDigits(s)
            if (pureValues != null) {
                presenter.setPhone(pureValues)
            }
        }))
        val tvBirthDate: TextView = requireView().findViewById(R.id.profileBirthDate)
        tvBirthDate.setOnClickListener({ presenter.onBirthDateClick() })
        val mbSave: MaterialButton = requireView().findViewById(R.id.profileSave)
        mbSave.setOnClickListener({ validateAndSubmit() })
    }

    public override fun showLoading(show: Boolean) {
        val lltProgress: View = requireView().findViewById(R.id.profileLoading)
        lltProgress.setVisible(show)
    }

    public override fun showMessage(message: Int) {
        showSnackbar(requireView().findViewById(R.id.base_content), message)
    }

    public override fun hideKeyboard() {
        activity.hideKeyboard()
    }

    public override fun showDiscardDialog() {
        // Passes 0 for the title and the negative text and sets cancelable to false, so the single
        // handler, onDoneClick, is the only action offered.
        dialog = showAlertDialog(0, R.string.profile_discard_message, null, R.string.profile_discard_positive, 0, { _, _ -> presenter.onDoneClick() }, cancelable = false)
        dialog?.show()
    }

    public override fun hideDialog() {
        dialog?.dismiss()
    }

    public override fun showBirthDate(birthDate: String) {
        val tvBirthDate: TextView = requireView().findViewById(R.id.profileBirthDate)
        tvBirthDate.setText(birthDate)
    }

    public override fun showMiddleName(midName: String) {
    }

    public override fun showEmail(email: String) {
        val etEmail: EditText = requireView().findViewById(R.id.profileEmail)
        etEmail.setText(email)
    }

    public override fun showPhone(phone: String) {
        val etPhone: EditText = requireView().findViewById(R.id.profilePhone)
        etPhone.setText(phone)
    }

    public override fun onAttach(context: Context) {
        // Injects before super.onAttach, so presenterProvider is set before the delegate can ask
        // for a presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    public override fun showDatePicker(birthDate: String) {
        if (datePickerDialog == null) {
            // runCatching turns any parse failure into null. An empty birthDate also gives null,
            // and a null date makes the picker open on LocalDate.now().
            val date = if (!(birthDate.length > 0)) null else runCatching { parseDate(birthDate, "dd.MM.yyyy") }.getOrNull()
            val dateDialog = DatePickerDialogWrapper.create(requireContext(), if (date == null) LocalDate.now() else date, object : DatePickerListener {
                public override fun onDateSet(year: Int, month: Int, day: Int) {
                    presenter.onDateSelected(year, month, day)
                }
            }, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
            dateDialog.setMinYear(0)
            // Days after today cannot be picked, and a picked day goes to presenter.onDateSelected
            // rather than straight into the field.
            dateDialog.setMaxDate(LocalDate.now())
            this.datePickerDialog = dateDialog
        }
        datePickerDialog?.show()
    }

    private fun validateAndSubmit() {
        // Both validators run before the check, so email and phone errors can appear together
        // instead of stopping at the first failure.
        val isEmailValid = emailFieldValidator.validate(requireView().findViewById<EditText>(R.id.profileEmail).text.toString(), true)

        val isPhoneValid = phoneFieldValidator.validate(requireView().findViewById<EditText>(R.id.profilePhone).text.toString())

        if (isEmailValid && isPhoneValid) {
            presenter.saveProfile()
        }
    }

    private fun setupPhoneMask() {
        // Under the PREFIX affinity strategy, input whose start fits the "8 (" format better than
        // "+7 (" is formatted with the affine format.
        val mask = "+7 ([000]) [000]-[00]-[00]"
        val affineFormats: MutableList<String> = ArrayList()
        affineFormats.add("8 ([000]) [000]-[00]-[00]")
        MaskedTextChangedListener.installOn(requireView().findViewById(R.id.profilePhone), mask, affineFormats, AffinityCalculationStrategy.PREFIX)
    }

    public override fun onBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    public companion object Factory {
        public fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
