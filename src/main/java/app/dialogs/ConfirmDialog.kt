/*
 * Shows a two-button confirmation as a dialog fragment whose layout is inflated in onCreateView
 * and wired in onViewCreated. The bare Dialog built in onCreateDialog hosts that view, and
 * onActivityCreated then makes its window transparent and full width. Confirm passes RESULT_OK to
 * sendResult before dismissing, while cancel or a touch outside closes it without sending
 * anything.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button

class ConfirmDialog : BaseDialogFragment() {

    /**
     * Runs once the dialog holds the fragment's view, so these window settings follow
     * onCreateDialog's; width spans the screen while height wraps the content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        with(dialog) {
            // Window features must be requested before any content is set on the window, which is
            // why the no-title request happens here.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setCanceledOnTouchOutside(true)
        }
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(app.R.layout.dialogConfirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(app.R.id.confirmButton).setOnClickListener { onConfirmClicked(it) }
        requireView().findViewById<Button>(app.R.id.cancelButton).setOnClickListener { onCancelClicked(it) }
    }

    /**
     * The result is sent first, then the dialog closes; the clicked view is not used.
     */
    private fun onConfirmClicked(it: View) {
        sendResult(Activity.RESULT_OK)
        dismiss()
    }

    /**
     * Unlike confirm, no result is sent, matching what a touch outside does.
     */
    private fun onCancelClicked(it: View) {
        dismiss()
    }

}
