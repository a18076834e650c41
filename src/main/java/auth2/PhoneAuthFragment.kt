/*
 * Collects a phone number for sign-in. An input mask and a text watcher format the phone field,
 * and the request-code button passes its text to PhoneAuthViewModel, which strips the formatting
 * and asks for a code. The view model arrives by injection, so every call on it goes through a
 * null check and does nothing until injection has run. After a successful code request the view
 * model fires consentSignal, and this fragment answers it by starting the SMS user-consent flow.
 * Non-release builds also show a dev-settings row that displays the current URL type name and
 * opens its own screen.
 */
package auth2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.nav.ErrorProcessor
import app.nav.Screen
import app.nav.ScreenLaunchData
import app.ui2.BaseActivity
import app.ui2.BaseFragment
import app.util.BuildTypes
import app.util.KeyboardUtils
import app.util.ViewUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import javax.inject.Inject

class PhoneAuthFragment : BaseFragment<PhoneAuthViewModel>() {

    /**
     * Called by the injector to hand over the view model that getViewModel later returns to
     * BaseFragment.
     */
    @Inject
    fun injectViewModel(viewModel: PhoneAuthViewModel) {
        this.viewModel = viewModel
    }

    private var viewModel: PhoneAuthViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The error processor needs a context and the child fragment manager, so it is created
        // once the fragment is attached, together with the auth-unavailable string resource.
        errorProcessor = ErrorProcessor(requireContext(), childFragmentManager, R.string.auth_unavailable_error)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.auth_phone_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Focus is requested before the keyboard is shown so that the keyboard opens for the phone
        // field. This runs on every start, including a return from another screen.
        requireView().findViewById<EditText>(ViewIds.phoneText).requestFocus()
        KeyboardUtils.showKeyboard(requireView().findViewById<EditText>(ViewIds.phoneText))
    }

    override fun getViewModel(): PhoneAuthViewModel? = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.setupToolbar()
        this.setupPhoneInput()

        // The dev-settings row is shown only outside release builds, but setupPhoneInput wires its
        // click handler and label in every build.
        if (!BuildTypes.isRelease()) {
            ViewUtils.setVisible(requireView().findViewById<LinearLayout>(ViewIds.devSettingsLayout), true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupToolbar() {
        this.setHasOptionsMenu(true)
        (activity as? AppCompatActivity)
                ?.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle("")
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Up navigation only asks the view model to clear intents; nothing here pops the fragment
        // itself.
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
            viewModel?.clearIntents()
        }
    }

    private fun setupPhoneInput() {
        // Each bracketed slot takes digits, so a typed 9123456789 is laid out as "+7 912
        // 345-67-89".
        val mask = "+7 [000] [000]-[00]-[00]"
        com.redmadrobot.inputmask.MaskedTextChangedListener.installOn(
                requireView().findViewById<EditText>(ViewIds.phoneText),
                mask
        )

        val editText = requireView().findViewById<EditText>(ViewIds.phoneText)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Handles two leading-digit cases beyond the mask: an 8 typed at the very start, and
            // an 8 entered right after the +7 prefix.
            override fun afterTextChanged(editable: Editable?) {

                // Applies the edit without re-triggering this watcher and moves the cursor to the end
                fun replaceAndRestoreCursor(action: () -> Unit) {
                    // Changing the Editable inside afterTextChanged would call this same watcher
                    // again, so it is detached for the edit and attached again afterwards.
                    requireView().findViewById<EditText>(ViewIds.phoneText).removeTextChangedListener(this)
                    action.invoke()
                    requireView().findViewById<EditText>(ViewIds.phoneText)
                            .setSelection(
                                    requireView().findViewById<EditText>(ViewIds.phoneText)
                                            .text
                                            .length
                            )
                    requireView().findViewById<EditText>(ViewIds.phoneText)
                            .addTextChangedListener(this)
                }

                // A leading 8 is swapped for a space, so the input "8" becomes " ".
                if (editable != null && editable.startsWith("8")) {
                    replaceAndRestoreCursor(ReplaceLeadingDigit(editable))
                }

                else if (editable != null && editable.contains("+7 89")) {
                    // Acts only while the text is at most five characters long. In "+7 89" index 3
                    // holds the 8, so removing it leaves "+7 9".
                    if(editable.length <= 5) {
                        replaceAndRestoreCursor(RemoveFourthChar(editable))
                    }
                }
            }

        })

        requireView().findViewById<Button>(ViewIds.requestCodeButton).setOnClickListener {
            // The masked text goes out as shown, prefix and separators included; the view model
            // strips them.
            viewModel?.requestPhoneCode(requireView().findViewById<EditText>(ViewIds.phoneText).text.toString())
        }

        requireView().findViewById<TextView>(ViewIds.termsText).setOnClickListener {
            viewModel?.openTerms()
        }

        requireView().findViewById<LinearLayout>(ViewIds.devSettingsLayout).setOnClickListener {
            navigate(ScreenLaunchData(Screen.DevSettingsScreen))
        }

        viewModel?.consentSignal?.observe(
                viewLifecycleOwner,
                Observer {
                    // A null sender lets the consent prompt accept a message from any sender
                    // number.
                    SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null)
                }
        )

        // Shows the current URL type name in the dev-settings label.
        viewModel?.urlsTypeName?.observe(viewLifecycleOwner, Observer { type ->
            requireView().findViewById<TextView>(ViewIds.devSettingsLabel).text = type
        })
    }

    /**
     * Navigation happens only when the host activity is a BaseActivity; otherwise the request is
     * dropped.
     */
    override fun navigate(screenLaunch: ScreenLaunchData) {
        (activity as? BaseActivity<*>)?.navigateToScreen(screenLaunch)
    }

    companion object {

    }

}
