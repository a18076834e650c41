/*
 * Shows a payment confirmation dialog whose label depends on the sum passed in. newInstance stores
 * the sum in the fragment arguments. After the view is inflated from payment_success_dialog,
 * onViewCreated builds the label from those arguments and wires the close button. onStart sizes
 * the window, and every dismissal reports RESULT_OK through sendResult to the parent fragment or
 * the hosting activity.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.lorririx.volga.R

class PaymentSuccessDialog : ResultDialogFragment() {

    companion object Factory {
        /**
         * A null sum is accepted here and later reads as an empty suffix after the label.
         */
        fun newInstance(paymentSum: Spannable?): DialogFragment {
            val args = Bundle().apply {
                putCharSequence(PaymentSuccessDialog.ARG_PAYMENT, paymentSum)
            }
            return PaymentSuccessDialog().apply {
                arguments = args
            }
        }

        private const val ARG_PAYMENT = "extra_payment"
    }

    private fun setPaymentLabel() {
        val sum = arguments?.getCharSequence(ARG_PAYMENT) ?: ""
        // A sum of nine or more characters selects the pass wording and a shorter one the cash
        // wording; for example, a missing sum has length 0 and gets the cash label.
        val labelRes = if (sum.length >= 9) {
            R.string.payment_success_pass
        } else {
            R.string.payment_success_cash
        }
        val label = SpannableString(getString(labelRes) + " ")
        val boldLabel = requireView().findViewById<TextView>(R.id.paymentLabel)
        // TextUtils.concat keeps the spans of the sum, which plain string joining would drop.
        boldLabel.text = TextUtils.concat(label, sum)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPaymentLabel()

        val cancelBtn = view.findViewById<ImageView>(R.id.payment_cancel_btn)
        cancelBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.payment_success_dialog, container, false
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()

        val padding = 0.9
        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog, and the height follows
        // the content.
        val dialogWidth = (resources.displayMetrics.widthPixels * padding).toInt()
        dialog?.run {
            window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling the dialog also ends in onDismiss, so tapping outside reports RESULT_OK as
        // well.
        sendResult(Activity.RESULT_OK)
    }
}
