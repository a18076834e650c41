/*
 * A vertical email-and-phone form that forwards each edit to a ContactPresenter. The presenter
 * answers through the ContactView methods, which fill fields, toggle per-field errors and relay
 * enable, error and save signals to onChangeListener, onErrorListener and onSaveListener.
 * Attaching to a window calls presenter.submit. Instance state is a Bundle holding the parent's
 * state under "super_state" plus whatever the presenter writes.
 */
package ru.dalrenex.core.ui.editcontacts

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast

import br.com.sapereaude.maskedEditText.MaskedEditText

import com.google.android.material.textfield.TextInputLayout

import app.contact.ContactPresenter
import app.contact.ContactPresenterImpl
import app.rides.UserContactPrefs
import app.util3.DimenUtils

import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes

import ru.dalrenex.core.ui.EditTextV2

class EditContactsView(context: Context, attr: AttributeSet?) : LinearLayout(context, attr),
    ContactPresenter.ContactView {

    /**
     * Created in init with this view and a UserContactPrefs for the same context; it is the only
     * source for getEmail and getPhone.
     */
    private val presenter: ContactPresenter

    var onChangeListener: ((Boolean) -> Unit)? = null
    var onErrorListener: (() -> Unit)? = null
    var onSaveListener: (() -> Unit)? = null

    init {

        LayoutInflater.from(context).inflate(LayoutRes.view_edit_contacts, this)

        val hPadding = DimenUtils.dpToPx(resources, 16)
        val vPadding = DimenUtils.dpToPx(resources, 8)
        setPadding(hPadding, vPadding, hPadding, vPadding)

        orientation = VERTICAL

        // The presenter must exist before setupTextWatchers runs, since the watchers call into it
        // on every keystroke.
        presenter = ContactPresenterImpl(this, UserContactPrefs(context))
        setupTextWatchers()
    }

    private fun setupTextWatchers() {

        findViewById<EditTextV2>(IdRes.email_text)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int,
                                               count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int,
                                           before: Int, count: Int) {
                    presenter.onEmailChanged(s.toString())
                }
            })

        findViewById<MaskedEditText>(IdRes.phone_text)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int,
                                               count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int,
                                           before: Int, count: Int) {

                    // The phone field's rawText is passed instead of s, so the presenter gets the
                    // field's raw value rather than the displayed masked text.
                    val text = findViewById<MaskedEditText>(IdRes.phone_text).rawText
                    presenter.onPhoneChanged(text)

                }

            })
    }

    /**
     * Writing both fields fires the text watchers, so the presenter receives these values back
     * through onEmailChanged and onPhoneChanged.
     */
    override fun sendContacts(email: String, phone: String) {

        findViewById<EditTextV2>(IdRes.email_text).setText(email)
        findViewById<MaskedEditText>(IdRes.phone_text).setText(phone)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        onChangeListener?.invoke(enabled)
    }

    override fun showErrors() {
        Toast.makeText(context, StringRes.contacts_error, Toast.LENGTH_SHORT).show()
        onErrorListener?.invoke()
    }

    /**
     * Only notifies onSaveListener; the per-field errors are set separately through showEmailError
     * and showPhoneError.
     */
    override fun hideErrors() {
        onSaveListener?.invoke()
    }

    override fun showEmailError(show: Boolean) {
        findViewById<TextInputLayout>(IdRes.email_layout).isErrorEnabled = show
        findViewById<TextInputLayout>(IdRes.email_layout).error = if (show)
            context.getString(StringRes.email_error) else null
    }

    override fun showPhoneError(show: Boolean) {
        findViewById<TextInputLayout>(IdRes.phone_layout).isErrorEnabled = show
        findViewById<TextInputLayout>(IdRes.phone_layout).error = if (show)
            context.getString(StringRes.phone_error) else null

    }

    fun refresh() {
        presenter.validateInput()
    }

    fun getEmail(): String {
        return presenter.email
    }

    fun getPhone(): String {
        return presenter.phone
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.submit()
    }

    /**
     * A null or non-Bundle state is ignored entirely, so super is not called in that case either.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null && state is Bundle) {
            presenter.restoreState(state)
            super.onRestoreInstanceState(state.getParcelable("super_state"))
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("super_state", super.onSaveInstanceState())
            presenter.saveState(this)
        }
    }

    companion object
}
