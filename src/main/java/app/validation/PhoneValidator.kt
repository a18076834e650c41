/*
 * Accepts input that matches Patterns.PHONE and has exactly 11 digits once non-digits are removed.
 * Anything else shows the invalid-phone string.
 */
package app.validation

import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import app.R

class PhoneValidator(editText: EditText, errorTextView: TextView) :
    InputValidator(editText, errorTextView) {

    override val errorMessage = editText.resources.getString(R.string.invalid_phone_number)

    override fun isValid(sequence: CharSequence?): Boolean {
        val valid = Patterns.PHONE.matcher(sequence).matches()
        if (valid) {
            // A valid number has exactly 11 digits
            val string = stripNonDigits(sequence)
            if (string != null && string.length == 11) {
                return true
            }
        }
        return false
    }

    /**
     * Every character outside 0-9 is removed, so "+7 (912) 345-67-89" becomes "79123456789", which
     * is 11 digits long.
     */
    fun stripNonDigits(sequence: CharSequence?): String? =
        if (sequence == null) null else Regex("[^0-9]").replace(sequence, "")

}
