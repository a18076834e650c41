/*
 * Base for field validators. Any edit in the EditText hides the error view, and validate() uses
 * the subclass's isValid to decide whether to show errorMessage.
 */
package app.validation

import android.widget.EditText
import android.widget.TextView
import ui.util.addAfterTextChangedListener
import ui.util.hide
import ui.util.show

abstract class InputValidator(editText: EditText, private val errorView: TextView) {

    /**
     * This stays null here, so only a subclass that overrides it with a non-null value makes empty
     * input fail quietly.
     */
    open val text: String? = null

    private var lastText: String? = ""

    init {
        editText.addAfterTextChangedListener { onInputChanged() }
    }

    private fun onInputChanged() {
        hideError()
    }

    private fun hideError() {
        errorView.hide()
    }

    /**
     * For example, validate("", empty = true) with text null gets isValid("") false, but empty
     * input is allowed, so it returns true with the error hidden.
     */
    fun validate(sequence: CharSequence?, empty: Boolean = false): Boolean {
        val textEmpty = sequence.isNullOrEmpty()

        if (text != null && textEmpty) {
            hideError()
            return false
        }

        val valid = isValid(sequence)

        if (valid || (empty && textEmpty)) {
            hideError()
            return true
        }

        errorView.show()
        errorView.text = errorMessage

        return false
    }

    abstract val errorMessage: String
    protected abstract fun isValid(sequence: CharSequence?): Boolean
}
