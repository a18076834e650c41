/*
 * Holds the contact form's trimmed phone and email, rechecks both on each edit to enable or
 * disable submit, and on validation stores each valid field in UserContactPrefs while the view
 * shows or hides errors. Submission fills empty fields from stored values, and saveState and
 * restoreState carry both strings through a Bundle.
 */
package app.contact

import android.os.Bundle
import android.util.Patterns
import app.rides.UserContactPrefs

class ContactPresenterImpl(
        private val view: ContactPresenter.ContactView,
        private val interactor: UserContactPrefs
) : ContactPresenter {

    override var phone = ""
    override var email = ""

    override fun validateInput() {

        val emailValid = isEmailValid()
        val phoneValid = isPhoneValid()

        view.showEmailError(!emailValid)
        view.showPhoneError(!phoneValid)

        if (emailValid) {
            interactor.email = email
        }

        if (phoneValid) {
            interactor.phone = phone
        }

        if (emailValid && phoneValid) {
            view.hideErrors()
        } else {
            view.showErrors()
        }
    }

    private fun isValid() = isEmailValid() && isPhoneValid()

    private fun isEmailValid() = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A phone is valid only at exactly 10 characters after trimming, so "12345" fails; the
     * characters themselves are not checked.
     */
    private fun isPhoneValid() = phone.length == 10

    /**
     * A field left empty is sent with the value last stored in the interactor by validateInput.
     */
    override fun submit() {
        if (email.isEmpty()) {
            email = interactor.email
        }
        if (phone.isEmpty()) {
            phone = interactor.phone
        }
        view.sendContacts(email, phone)
    }

    override fun saveState(outState: Bundle) {
        outState.putString(KEY_PHONE, phone)
        outState.putString(KEY_EMAIL, email)
    }

    override fun restoreState(savedState: Bundle) {
        // A missing key restores an empty string instead of null, matching the initial state.
        phone = savedState.getString(KEY_PHONE) ?: ""
        email = savedState.getString(KEY_EMAIL) ?: ""
    }

    override fun onPhoneChanged(text: String) {
        phone = text.trim()
        view.setSubmitEnabled(isValid())
    }

    override fun onEmailChanged(text: String) {
        email = text.trim()
        view.setSubmitEnabled(isValid())
    }

    companion object {
        private const val KEY_PHONE = "state_phone"
        private const val KEY_EMAIL = "state_email"
    }
}
