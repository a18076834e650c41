/*
 * Shows a single-button notice from fixed string resources; the button starts the intent from
 * IntentHelper.createPlayStoreIntent and dismisses, all skipped when the fragment has no context.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.util.IntentHelper
import java.util.HashMap
import ru.lorririx.volga.R

class DeprecatedDialog: DialogFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(R.string.deprecated_dialog_title)
            .setMessage(R.string.deprecated_dialog_message)
            .setPositiveButton(R.string.deprecated_dialog_action) { _, _ ->
                context?.run {
                    startActivity(IntentHelper.createPlayStoreIntent(this))
                    dismissAllowingStateLoss()
                }
            }
            .create()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    /**
     * Empties viewCache after the superclass has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
