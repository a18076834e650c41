/*
 * Shows a one-button message dialog whose title, message and button label come from fragment
 * arguments, preferring a resource id above 0 over a plain string. The message is rendered as
 * HTML, and its links become clickable in onStart once the dialog exists. OK sends RESULT_OK and
 * dismisses; cancelling sends RESULT_CANCELED, both with an empty Intent.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import java.util.HashMap

open class MessageDialog : ResultDialogFragment() {

    private var viewCache4: HashMap<Int, View?>? = null

    /**
     * Resource id wins when above 0, then the string, then fallbackResid; e.g. id 0 and no string
     * give the fallback text. A missing id key reads as 0.
     */
    fun resolveStringArgument(strKey: String, resKey: String, fallbackResid: Int): String? {
        val res = arguments?.getInt(resKey) ?: 0
        var label = arguments?.getString(strKey)
        if (res > 0) {
            label = getString(res)
        } else {
            if (label == null) {
                label = getString(fallbackResid)
            }
        }
        return label
    }

    /**
     * Unlike the labels there is no fallback, so the message, like the title, is null when neither
     * key is set.
     */
    fun getMessageText(): String? {
        val resId = arguments?.getInt("extra_message_res") ?: 0
        val message: String? = if (resId > 0) {
            getString(resId)
        } else {
            arguments?.getString("extra_message")
        }

        return message
    }

    fun getOkLabel(): String? = resolveStringArgument("extra_ok_btn", "extra_ok_btn_res", android.R.string.ok)

    fun getTitleText(): String? {
        val resId = arguments?.getInt("extra_title_res") ?: 0
        val title: String? = if (resId > 0) {
            getString(resId)
        } else {
            arguments?.getString("extra_title")
        }

        return title
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(Activity.RESULT_CANCELED, Intent())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val msg = getMessageText()
        val html = msg?.let { Html.fromHtml(it) }
        return androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(getTitleText())
                .setMessage(html)
                .setPositiveButton(getOkLabel(), { _, _ ->
                    sendResult(Activity.RESULT_OK, Intent())
                    dismissAllowingStateLoss()
                })
                .create()
    }

    override fun onStart() {
        super.onStart()// links must be clickable on message dialog
        // The message view exists only after super.onStart() has shown the dialog.
        val message = dialog?.findViewById<TextView>(android.R.id.message)
        message?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
            it.linksClickable = true
        }
    }

    override fun clearViewCache() {
        viewCache4?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
