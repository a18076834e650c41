/*
 * Card registration screen that wires the form views to CardRegistrationPresenter, forwarding
 * clicks, the agreement checkbox and the entered text, and carries out the view commands the
 * presenter sends back. Dagger injects a presenter provider in onAttach, the moxyPresenter
 * delegate obtains one presenter from it, and initViews, called by the base class once the view
 * exists, installs the listeners, the phone mask and the prefilled phone. The open date picker
 * dialog is kept in a field so a second one is not created while it is held.
 */
package app.ui.cardregistration

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.BaseToolbarFragment
import com.google.android.material.button.MaterialButton
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import dagger.android.support.AndroidSupportInjection
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.color as ColorIds
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import org.threeten.bp.LocalDate
import ru.lorririx.cashback.ui.registration.CardRegistrationPresenter
import td.DatePickerDialogWrapper
import td.DatePickerListener
import ui.util.hideKeyboard
import ui.util.setClickableSpan
import ui.util.setVisible
import ui.util.showKeyboard

class CardRegistrationFragment : BaseToolbarFragment(), CardRegistrationView {

    @Inject
    lateinit var presenterProvider: Provider<CardRegistrationPresenter>

    private var datePickerDialog: DatePickerDialogWrapper? = null

    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId(): Int = LayoutIds.j

    companion object {

        /**
         * The phone is stored under "PHONE_KEY" and read back in initViews to prefill field u0.
         */
        fun newInstance(phone: String) = CardRegistrationFragment().apply {
            arguments = Bundle().apply {
                putString("PHONE_KEY", phone)
            }
        }
    }

    override fun initViews() {
        setupToolbar(requireView().findViewById(IdRes.a1))
        setTitleRes(ClientKey.r)

        requireView().findViewById<LinearLayout>(IdRes.q).setOnClickListener { presenter.onBackgroundClick() }
        requireView().findViewById<TextView>(IdRes.r).setOnClickListener { presenter.onDateClick() }
        requireView().findViewById<MaterialButton>(IdRes.i0).setOnClickListener {
            // Submits the current text of T, the field that focusFirstName focuses, and of L, the
            // field that setPhone fills.
            presenter.onSubmit(
                requireView().findViewById<EditText>(IdRes.T).text.toString(),
                requireView().findViewById<EditText>(IdRes.L).text.toString()
            )
        }

        // The mask is installed before the argument text is set below, so the prefilled number
        // goes through the mask's listener.
        setupPhoneMask()
        setupAgreementText()

        arguments?.let {
            requireView().findViewById<EditText>(IdRes.u0).setText(it.getString("PHONE_KEY"))
        }

        requireView().findViewById<CheckBox>(IdRes.i)
            .setOnCheckedChangeListener { _, isChecked -> presenter.setAgreementAccepted(isChecked) }
    }

    override fun focusFirstName() {
        requireView().findViewById<EditText>(IdRes.T).requestFocus()
        // Focus is requested before showing the keyboard so the keyboard attaches to this field.
        activity.showKeyboard(requireView().findViewById<View>(IdRes.T))
    }

    override fun showMessage(@StringRes messageRes: Int) {
        showSnackbar(requireView().findViewById(IdRes.q), messageRes)
    }

    /**
     * The submit button is hidden while the progress view shows, so it cannot be pressed again
     * during a request.
     */
    override fun showProgress(visible: Boolean) {
        requireView().findViewById<View>(IdRes.H0).setVisible(visible)
        requireView().findViewById<View>(IdRes.i0).setVisible(!visible)
    }

    override fun hideKeyboard() {
        activity.hideKeyboard()
    }

    override fun showDatePicker(date: LocalDate?) {
        // The field is cleared only by dismissDatePicker, so until that runs, further calls are
        // ignored even if the dialog was closed by the user.
        if (datePickerDialog != null) {
            return
        }

        // A null date opens the picker on today.
        val dialogDate = date ?: LocalDate.now()
        val maxDate = LocalDate.now()
        val datePickerListener = object : DatePickerListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                presenter.onDateSet(year, month, day)
            }
        }
        datePickerDialog = DatePickerDialogWrapper.create(
            requireContext(),
            dialogDate,
            datePickerListener,
            android.R.style.Theme_Holo_Light_Dialog_MinWidth
        )
        datePickerDialog?.setFirstDayOfWeek(0)
        // Today is the upper limit, so future dates cannot be chosen.
        datePickerDialog?.setMaxDate(maxDate)
        datePickerDialog?.setOnDismissListener {
            presenter.onDateDialogDismiss()
        }
        datePickerDialog?.show()
    }

    /**
     * Dismissing also clears the field, which re-enables showDatePicker.
     */
    override fun dismissDatePicker() {
        if (datePickerDialog != null) {
            datePickerDialog?.dismiss()
            datePickerDialog = null
        }
    }

    override fun setAgreementVisible(visible: Boolean) {
        requireView().findViewById<View>(IdRes.h).setVisible(visible)
    }

    override fun setName(name: String?) {
        requireView().findViewById<TextView>(IdRes.r).text = name
    }

    override fun setPhone(phone: String?) {
        requireView().findViewById<EditText>(IdRes.L).setText(phone)
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so presenterProvider is set before the
        // moxyPresenter delegate asks it for a presenter.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard()
    }

    private fun setupAgreementText() {
        val agreementText = getString(ClientKey.b)
        // Only the part from index 11 to the end of the string is clickable and coloured; the
        // click goes to the presenter.
        requireView().findViewById<TextView>(IdRes.j).setClickableSpan(
            text = agreementText,
            clickableStart = 11,
            clickableEnd = agreementText.length,
            clickableColor = ColorIds.b,
            action = { presenter.onAgreementClick() }
        )
    }

    private fun setupPhoneMask() {
        // In this mask syntax each [0] is a required digit and +7 is fixed text, so typing
        // 9991234567 shows "+7 (999) 123-45-67".
        MaskedTextChangedListener.installOn(
            requireView().findViewById<EditText>(IdRes.u0),
            "+7 ([000]) [000]-[00]-[00]",
            emptyList(),
            AffinityCalculationStrategy.PREFIX,
            null
        )
    }
}
