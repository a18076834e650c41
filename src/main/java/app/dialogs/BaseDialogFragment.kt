/*
 * Delivers a dialog's result with its targetRequestCode: to the parent fragment's onActivityResult
 * when there is one, otherwise to the host activity, and only if it implements
 * RatingResultListener.
 */
package app.dialogs

import android.content.Intent
import androidx.appcompat.app.AppCompatDialogFragment

open class BaseDialogFragment: AppCompatDialogFragment() {

    protected fun sendResult(resultCode: Int, intent: Intent? = null) {
        if (parentFragment != null) {
            parentFragment?.also {
                it.onActivityResult(targetRequestCode, resultCode, intent)
            }
        } else {
            activity?.also {
                if (it is RatingResultListener) {
                    it.onResult(targetRequestCode, resultCode, intent)
                }
            }
        }
    }

}
