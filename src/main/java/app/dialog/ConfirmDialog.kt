/*
 * Shows a two-button confirmation built from the same arguments MessageDialog reads, with the
 * cancel label resolved like the OK label. Either button passes its code to sendResult with an
 * Intent carrying all the fragment's arguments, then dismisses. The message is set as plain text,
 * not HTML, but MessageDialog's onStart link handling and its onCancel, which sends an empty
 * Intent, still apply.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import java.util.HashMap

open class ConfirmDialog : MessageDialog() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Falls back to the platform "No" string when neither a label resource id above 0 nor a label
     * string was passed.
     */
    private fun getCancelLabel(): String? = resolveStringArgument("extra_cancel_btn", "extra_cancel_btn_res",
            android.R.string.no)

    protected open fun dismissWithResult(resultCode: Int) {
        val intent = Intent()
        arguments?.let { args -> intent.putExtras(args) }
        sendResult(resultCode, intent)
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(context)
            .setTitle(getTitleText())
            .setMessage(getMessageText())
            .setPositiveButton(getOkLabel(), ResultClickListener(DialogInterface.BUTTON_POSITIVE))
            .setNegativeButton(getCancelLabel(), ResultClickListener(Activity.RESULT_CANCELED))
            .create()

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    protected inner class ResultClickListener(private val resultCode: Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) = dismissWithResult(resultCode)
    }
}
