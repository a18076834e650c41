package auth2

import android.text.Editable

/**
 * Removes the character at index 3 of the input.
 */
internal class RemoveFourthChar(
    private val editable: Editable
): () -> Unit {

    override fun invoke() {
        removeFourthCharText()
    }

    private fun removeFourthCharText() {
        // Needs at least four characters. Here "+7 89" becomes "+7 9".
        editable.replace(3, 4, "")
    }
}
