/*
 * Drives a support-request screen where the user picks a question type from a spinner and types a
 * message, then hands both to the Moxy presenter. The presenter answers through the view
 * callbacks, for example by calling sendSupportEmail, which adds device and app details to the
 * message and opens an email. Dependencies are injected in onAttach, and the presenter is built
 * lazily from the injected provider, so injection must come first.
 */
package app.cashback.support

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import app.di.Injector
import ru.lorririx.cashback.R.array as ArrayIds
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.ui.BaseToolbarFragment
import ui.util.hideKeyboard
import ui.util.sendEmail
import com.google.android.material.button.MaterialButton
import moxy.ktx.moxyPresenter
import org.threeten.bp.LocalDateTime
import ru.lorririx.cashback.ui.info.support.CashBackSupportPresenter
import util.formatDateTime
import javax.inject.Inject
import javax.inject.Provider

class CashBackSupportFragment : BaseToolbarFragment(), CashBackSupportView {

    @Inject
    lateinit var presenterProvider: Provider<CashBackSupportPresenter>

    /**
     * The delegate calls presenterProvider.get(), so reading it before onAttach has run
     * Injector.inject would fail on the uninitialised lateinit field.
     */
    private val presenter by moxyPresenter { presenterProvider.get() }

    override fun getLayoutId() = LayoutIds.fragment_cash_back_support

    /**
     * The arguments to the format resource are positional, so their order here must match the
     * placeholders in cash_back_question_pattern.
     */
    override fun sendSupportEmail(supportEmail: String, subject: String, name: String, login: String, userEmail: String, cardNumber: String, message: String) {
        // This is null when the fragment is not attached to a context, and that null is passed
        // straight into the format arguments.
        val packageName = context?.packageName
        val device = Build.MODEL + " " + Build.BRAND
        val systemVersion = Build.VERSION.RELEASE
        // This gives the local time as day-month-year with a 24-hour clock.
        val datetime = LocalDateTime.now().formatDateTime("dd-MM-yyyy HH:mm:ss")
        val emailBody =
            getString(
                ClientKey.cash_back_question_pattern, name, userEmail, login, cardNumber, message, packageName, "1.0", "1", device, "Android", systemVersion, datetime
            )
        sendEmail(supportEmail, subject, emailBody)
    }

    /**
     * This handler is bound to the base_content layout, so a tap on the background asks the
     * presenter to close.
     */
    private fun onSendClick(view: View) {
        presenter.onCloseClick()
    }

    /**
     * Whitespace is trimmed from the message, so a message of only spaces reaches the presenter as
     * an empty string.
     */
    private fun onSubmitClick(view: View) {
        val typeView = requireView().findViewById<AppCompatSpinner>(IdRes.question_type_spinner)
        // The first spinner entry means no question type was chosen
        val supportType = if (typeView.selectedItemPosition != 0) typeView.getItemAtPosition(typeView.selectedItemPosition) as String?
        else null
        presenter.sendSupportRequest(supportType, requireView().findViewById<EditText>(IdRes.message_input).text.toString().trim())
    }

    override fun initViews() {
        val toolbar: Toolbar = requireView().findViewById(IdRes.toolbar)
        setupToolbar(toolbar)
        setTitleRes(ClientKey.cash_back_support_title)
        // Index 0 of this array is the entry that onSubmitClick treats as meaning no question type
        // was chosen.
        val stringArray = resources.getStringArray(ArrayIds.cash_back_question_type)
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item, stringArray
        )
        adapter.setDropDownViewResource(LayoutIds.item_spinner_dropdown)
        requireView().findViewById<AppCompatSpinner>(IdRes.question_type_spinner).adapter = adapter

        requireView().findViewById<LinearLayout>(IdRes.base_content).setOnClickListener { onSendClick(it) }
        requireView().findViewById<MaterialButton>(IdRes.send_button).setOnClickListener { onSubmitClick(it) }
    }

    /**
     * The snackbar is attached to base_content, so the view must still exist when the presenter
     * calls this.
     */
    override fun showMessage(messageRes: Int) = showSnackbar(requireView().findViewById(IdRes.base_content), messageRes)

    override fun hideKeyboard() {
        activity.hideKeyboard()
    }

    /**
     * Injection runs before super.onAttach so the provider is set before anything can read the
     * presenter delegate.
     */
    override fun onAttach(context: Context) {
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This goes through the activity rather than the destroyed view hierarchy.
        hideKeyboard()
    }

    companion object {
        fun create() = CashBackSupportFragment()
    }
}
