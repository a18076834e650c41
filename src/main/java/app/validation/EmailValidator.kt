/*
 * Accepts text only when the whole of it matches Android's Patterns.EMAIL_ADDRESS. It supplies the
 * invalid-email string that InputValidator shows on failure.
 */
package app.validation

import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import app.R

class EmailValidator(editText: EditText, errorTextView: TextView) :
    InputValidator(editText, errorTextView) {

    override val errorMessage = editText.resources.getString(R.string.invalid_email_address)

    override fun isValid(sequence: CharSequence?): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(sequence).matches()

}
