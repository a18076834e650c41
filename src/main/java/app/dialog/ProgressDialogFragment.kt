/*
 * Shows a progress dialog under one fixed tag, driven through the companion helpers. show replaces
 * any existing instance and dismiss removes it. Both run pending transactions at once, so later
 * lookups by tag see the change, and neither acts once state is saved. Cancelling reports
 * RESULT_CANCELED through sendResult.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import ru.lorririx.volga.R

class ProgressDialogFragment : ResultDialogFragment() {
    companion object Helper {
        private const val TAG = "progress_dialog_tag"

        fun isShowing(fm: FragmentManager): Boolean {
            // This returns true whenever isStateSaved is true, even with no fragment under TAG.
            return fm.isStateSaved() || fm.findFragmentByTag(TAG) != null
        }

        fun dismiss(fm: FragmentManager) {
            // Nothing is dismissed while isStateSaved is true.
            if (fm.isStateSaved()) return
            val old = fm.findFragmentByTag(TAG) as ProgressDialogFragment?
            if (old != null) {
                old.dismissAllowingStateLoss()
                // Runs the removal now, so an immediate show or isShowing no longer finds the old
                // fragment.
                fm.executePendingTransactions()
            }
        }

        fun show(fm: FragmentManager, requestCode: Int) {
            if (fm.isStateSaved()) return
            val old = fm.findFragmentByTag(TAG) as ProgressDialogFragment?
            val ft = fm.beginTransaction()
            // Removing the old instance in the same transaction keeps at most one dialog under
            // TAG.
            if (old != null) {
                ft.remove(old)
            }
            ProgressDialogFragment().apply {
                // A null target only records requestCode, which sendResult later reads as
                // targetRequestCode.
                setTargetFragment(null, requestCode)
            }.also {
                ft.add(it, TAG)
            }
            ft.commit()
            fm.executePendingTransactions()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(Activity.RESULT_CANCELED, Intent())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return ProgressDialog2(context).apply {
            // Outside touches are ignored, so onCancel comes from other cancel paths such as the
            // back key.
            setCanceledOnTouchOutside(false)
        }
    }

    class ProgressDialog2(context: Context) : Dialog(context) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.progress_dialog)
        }
    }
}
