/*
 * Shows the account deletion dialog with a custom layout in a plain untitled window. onViewCreated
 * wires the buttons, checkbox and link label through findCachedView, which memoizes lookups in
 * viewCache6 until onDestroyView clears it. Confirm sends BUTTON_POSITIVE, cancel sends
 * RESULT_CANCELED, and the checkbox toggles whether confirm is enabled.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.lorririx.volga.R.id as ViewIds
import java.util.HashMap
import ru.lorririx.volga.R

class DeleteAccountDialog : ResultDialogFragment() {

    private var viewCache6: HashMap<Int, View?>? = null

    private fun styleConfirmLabel() {
        val label = SpannableString(getString(R.string.delete_acc_dlg_confirm_label))
        // Characters 40 to 49 are underlined and tinted below, so the string resource must be at
        // least 50 characters long or setSpan throws.
        label.setSpan(UnderlineSpan(), 40, 50, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val colorAccent = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        label.setSpan(ForegroundColorSpan(colorAccent), 40, 50, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        (findCachedView(ViewIds.confirmLabel) as TextView).text = label
    }

    private fun setupListeners() {
        // OK
        (findCachedView(ViewIds.confirmButton) as Button).setOnClickListener {
            sendResult(DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        // Cancel
        (findCachedView(ViewIds.cancelButton) as Button).setOnClickListener {
            sendResult(Activity.RESULT_CANCELED)
            dismiss()
        }
        // CheckBox
        (findCachedView(ViewIds.confirmCheckBox) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (findCachedView(ViewIds.confirmButton) as Button).isEnabled = isChecked
        }
        // Label
        (findCachedView(ViewIds.confirmLabel) as TextView).setOnClickListener {
            val uri = getString(R.string.offerta_delete_acc_url)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            with(Dialog(requireContext())) {
                window?.requestFeature(Window.FEATURE_NO_TITLE)
                setCanceledOnTouchOutside(true)
                this
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.delete_account_dialog, container, false)

    /**
     * Runs on every dismissal, including the dismiss() calls in the button handlers, so
     * RESULT_CANCELED reaches sendResult after whatever code a handler already sent.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        sendResult(Activity.RESULT_CANCELED)
    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, truncated by toInt, e.g. 1080 px gives 972 px; height wraps
        // the content.
        val requestWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(requestWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps look views up under the fragment's view, which exists only once onCreateView
        // has returned.
        setupListeners()
        styleConfirmLabel()
    }

    override fun clearViewCache() {
        viewCache6?.clear()
    }

    /**
     * Returns null when the fragment has no view; a null lookup result is stored but still counts
     * as a miss, so it is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache6 == null) {
            viewCache6 = HashMap()
        }
        var cached = viewCache6!![id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache6!![id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object
}
