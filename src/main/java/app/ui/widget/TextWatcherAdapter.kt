package app.ui.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that reports only the text after each change.
 */
class TextWatcherAdapter(private val afterTextChanged: (String) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged(s?.toString().orEmpty())
    }
}
