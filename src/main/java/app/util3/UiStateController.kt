package app.util3

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Shows one of a screen's states (content, loading, empty, error) and hides the others. A state
 * without a view given to the builder is simply not shown. The empty and error views take their
 * message when they are TextViews, or hold TextViews with the ids ui_title and ui_message.
 */
class UiStateController private constructor(
    private val emptyUi: View?,
    private val errorUi: View?,
    private val loadingUi: View?,
    private val contentUi: View?
) {

    private fun show(visible: View?) {
        listOf(emptyUi, errorUi, loadingUi, contentUi).forEach { ui ->
            ui?.setVisible(ui === visible)
        }
    }

    private fun setTexts(ui: View?, title: String?, message: String?) {
        when (ui) {
            null -> Unit
            is TextView -> ui.text = listOfNotNull(title, message).filter { it.isNotEmpty() }.joinToString("\n")
            else -> {
                val titleView = ui.findViewById<TextView>(app.R.id.ui_title)
                val messageView = ui.findViewById<TextView>(app.R.id.ui_message)
                titleView?.text = title
                titleView?.setVisible(!title.isNullOrEmpty())
                messageView?.text = message
                messageView?.setVisible(!message.isNullOrEmpty())
            }
        }
    }

    fun isLoading(): Boolean = loadingUi?.isVisible() == true

    fun showContent() = show(contentUi)

    fun showLoading() = show(loadingUi)

    fun showEmpty(message: String) = showEmpty(null, message)

    fun showEmpty(title: String?, message: String) {
        setTexts(emptyUi, title, message)
        show(emptyUi)
    }

    fun showError() = show(errorUi)

    fun showError(message: String) {
        setTexts(errorUi, null, message)
        show(errorUi)
    }

    /**
     * A message in place of the content, in the empty state's view.
     */
    fun showMessage(message: String) = showEmpty(message)

    /**
     * A dialog over the current state, which stays as it is.
     */
    fun showAlert(message: String) {
        val anchor = contentUi ?: loadingUi ?: errorUi ?: emptyUi ?: return
        AlertDialog.Builder(anchor.context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    class Builder {
        private var emptyUi: View? = null
        private var errorUi: View? = null
        private var loadingUi: View? = null
        private var contentUi: View? = null

        fun withEmptyUi(view: View?) = apply { emptyUi = view }

        fun withErrorUi(view: View?) = apply { errorUi = view }

        fun withLoadingUi(view: View?) = apply { loadingUi = view }

        fun withContentUi(view: View?) = apply { contentUi = view }

        fun build() = UiStateController(emptyUi, errorUi, loadingUi, contentUi)
    }
}
