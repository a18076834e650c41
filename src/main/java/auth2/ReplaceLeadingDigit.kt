package auth2

import android.text.Editable

/**
 * Replaces the first character of the input with a space.
 */
internal class ReplaceLeadingDigit(
    private val editable: Editable
): () -> Unit {

    override fun invoke() {
        replaceFirstChar()
    }

    private fun replaceFirstChar() {
        // Needs non-empty text. The caller guarantees a leading "8".
        editable.replace(0, 1, " ")
    }
}
