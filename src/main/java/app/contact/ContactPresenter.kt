/*
 * Contract between a contact form and its presenter: the presenter keeps the phone and email text,
 * checks it, and drives the nested view's error display, submit button and sending.
 */
package app.contact

import android.os.Bundle

interface ContactPresenter {

    fun validateInput()

    fun submit()

    fun saveState(outState: Bundle)

    fun restoreState(savedState: Bundle)

    val phone: String

    fun onPhoneChanged(text: String)

    val email: String

    fun onEmailChanged(text: String)

    interface ContactView {

        fun hideErrors()

        fun showErrors()

        fun showEmailError(show: Boolean)

        fun showPhoneError(show: Boolean)

        fun sendContacts(email: String, phone: String)

        fun setSubmitEnabled(enabled: Boolean)
    }
}
