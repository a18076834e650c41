/*
 * Builds and shows standard alert dialogs from a context, and shows a DialogFragment through a
 * fragment transaction. The helpers sit in a named companion object, so callers use them without
 * an instance. showMessage narrows showAlert to a bare message, while showConfirmDialog adds a
 * second button and blocks cancellation.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class DialogUtils {
    companion object DialogHelper {
        /**
         * Delegates with no title and no listener, so tapping OK only closes the alert.
         */
        fun showMessage(context: Context, message:String) =
            showAlert(context, message = message)

        fun showAlert(
                context: Context,
                title:String? = null,
                message:String,
                listener: DialogInterface.OnClickListener? = null) {
            val alert = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .create()
            alert.show()
        }

        fun showConfirmDialog(
                context: Context,
                message:String,
                okTitle:String = context.getString(android.R.string.ok),
                cancelTitle:String = context.getString(android.R.string.cancel),
                okListener: DialogInterface.OnClickListener? = null,
                cancelListener: DialogInterface.OnClickListener? = null) {

            // setCancelable(false) keeps back-press and outside taps from closing it, so only the
            // two buttons can, each running its listener when one is given.
            val alert = AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(okTitle, okListener)
                    .setNegativeButton(cancelTitle, cancelListener)
                    .setCancelable(false)
                    .create()
            alert.show()
        }

        /**
         * A fragment already under the same tag is removed in the same transaction as the add, so
         * at most one remains under that tag; a non-DialogFragment there makes the cast throw. The
         * request code is attached with a null target fragment, and commit() applies the change
         * asynchronously.
         */
        fun showFragmentDialog(dialog: DialogFragment, tag: String, requestCode:Int, fm: FragmentManager) {
            val transaction = fm.beginTransaction()
            val prev = fm.findFragmentByTag(tag)
            if (prev != null) transaction.remove(prev as DialogFragment)

            dialog.setTargetFragment(null, requestCode)

            transaction.add(dialog, tag).commit()

        }
    }
}
