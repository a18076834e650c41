/*
 * Shows a one-screen tutorial dialog and reports the user's choice back through the parent's
 * sendResult. The companion factory stores one boolean flag in the fragment arguments, and the
 * fragment logs that flag as a string parameter when it is created. Each button logs its own
 * event, except the close image, then delivers a result and dismisses. Because the result intent
 * copies the arguments, a receiver can read the flag back with readDirectlyFromIntent. The window
 * is sized and made transparent in onStart, after the dialog exists.
 */
package beaconpayment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import app.dialog.ResultDialogFragment
import app.support.AnalyticsReporter
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

/**
 * Tutorial dialog whose outcome goes back through sendResult: RESULT_OK from the ok button, -2
 * from the reject button, and RESULT_CANCELED from the close image or a cancel. Its arguments
 * travel with every result.
 */
class BeaconTutorialDialog : ResultDialogFragment() {

    companion object {
        /**
         * Reads the flag from a result intent. A null intent or a missing extra yields false. The
         * key must match the one newInstance writes.
         */
        fun readDirectlyFromIntent(intent: Intent?): Boolean {
            return intent?.getBooleanExtra("extra_directly", false) ?: false
        }

        /**
         * Same read for a bundle, such as the fragment's own arguments. A null bundle gives false.
         */
        fun readDirectlyFromBundle(bundle: Bundle?): Boolean {
            return bundle?.getBoolean("extra_directly", false) ?: false
        }

        /**
         * A dialog built with the no-arg constructor has null arguments, so both readers return
         * false and its result intents carry no extras.
         */
        fun newInstance(directly: Boolean): BeaconTutorialDialog {
            return BeaconTutorialDialog().apply {
                val bundle = Bundle().apply {
                    putBoolean("extra_directly", directly)
                }
                this.arguments = bundle
            }
        }
    }

    /**
     * Assigned in onCreate, which is why the click listeners call it with ?.
     */
    private var analytics: AnalyticsReporter? = null

    /**
     * Touch outside is turned off in onCreateDialog, so a cancel comes from the back key.
     * dismiss() after a button click does not pass through here, so each path reports once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        deliverResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is logged as the string "true" or "false".
        analytics = AnalyticsReporter(requireContext()).apply {
            logParam(
                "ibeacon_permission_open",
                "pay_btn_click",
                readDirectlyFromBundle(arguments).toString()
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            // The title feature is requested on the fresh dialog, before the fragment sets its
            // view as content.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment attaches the view to the dialog itself.
        return inflater.inflate(R.layout.beacon_tutorial_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        // The window takes 90% of screen width, as BeaconPaymentDialog's does. Clears the default
        // window background so only the inflated layout's own background shows.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The result is delivered before dismiss, so the receiver gets it while the dialog is
        // still attached.
        requireView().findViewById<Button>(ViewIds.okButton).setOnClickListener {
            analytics?.logEvent("ibeacon_permission_ok")
            deliverResult(Activity.RESULT_OK)
            dismiss()
        }

        requireView().findViewById<Button>(ViewIds.rejectButton).setOnClickListener {
            analytics?.logEvent("ibeacon_permission_reject")
            // result code reported for an explicit rejection
            deliverResult(-2)
            dismiss()
        }

        // Logs nothing and reports the same code as a cancel.
        requireView().findViewById<ImageView>(ViewIds.closeImage).setOnClickListener {
            deliverResult(Activity.RESULT_CANCELED)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The intent has no action. If arguments are null it goes out with no extras.
     */
    private fun buildResultIntent(): Intent {
        return Intent().apply {
            arguments?.let {
                this.putExtras(it)
            }
        }
    }

    /**
     * Every exit path funnels through here, so each one attaches the arguments the same way.
     */
    private fun deliverResult(resultCode: Int) {
        sendResult(resultCode, buildResultIntent())
    }
}
