package app.dialog

import android.content.Intent
import androidx.fragment.app.DialogFragment

/**
 * Sends a result back to the parent fragment or, without one, to the hosting activity
 */
open class ResultDialogFragment : DialogFragment() {
    /**
     * The result is silently dropped when there is neither a parent fragment nor a ResultListener
     * activity.
     */
    protected fun sendResult(resultCode: Int, data: Intent? = null) {
        parentFragment?.onActivityResult(targetRequestCode, resultCode, data)
            ?: (activity as? ResultListener)?.onResult(targetRequestCode, resultCode, data)
    }

    open fun clearViewCache() {}
}
