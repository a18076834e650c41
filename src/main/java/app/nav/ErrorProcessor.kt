/*
 * Turns a thrown error into user feedback, either as a message dialog or as a short toast. Both
 * public entry points first pass the error to handleDeprecatedApi. A DeprecatedApiException shows
 * a dedicated dialog and stops there. Any other error gets its text from getErrorMessage, which
 * logs the error and maps it to a string resource or to the exception's own message.
 */
package app.nav

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.dialog.DeprecatedDialog
import app.dialog.DialogFactory
import java.io.IOException
import java.util.concurrent.TimeoutException
import ru.lorririx.volga.R
import ru.lorririx.volga.exception.DeprecatedApiException

class ErrorProcessor(private val context: Context,
                     private val fragmentManager: FragmentManager,
                     @StringRes private val defaultErrorRes: Int = R.string.network_error) {

    /**
     * The order of the when branches matters: a TimeoutException always gets the fixed network
     * text, while other IOExceptions get the configurable defaultErrorRes.
     */
    private fun getErrorMessage(e: Throwable): String {
        Log.e("ErrorProcessor", e.message, e)
        val message = when (e) {
            is TimeoutException -> context.getString(R.string.network_error)
            is IOException -> context.getString(defaultErrorRes)
            else -> e.message
        }
        // A null or empty result, for example from an exception built without a message, falls
        // back to the server error text.
        return if (message.isNullOrEmpty()) context.getString(R.string.server_error) else message
    }

    /**
     * Returns true only when the error was fully handled here, so the callers skip their own
     * message.
     */
    private fun handleDeprecatedApi(e: Throwable): Boolean =
        when (e) {
            is DeprecatedApiException -> {
                DialogFactory.showFragment(DeprecatedDialog(), "deprecated_dlg", -1, fragmentManager)
                true
            }
            else -> {
                false
            }
        }

    fun showError(e: Throwable) {
        if (!handleDeprecatedApi(e)) {
            DialogFactory.MessageDialogBuilder()
                    .setTitleRes(R.string.error)
                    .setMessage(getErrorMessage(e))
                    .show(fragmentManager, 99)
        }
    }

    /**
     * Both branches yield Unit, so the expression body gives the same return type as showError.
     */
    fun showToast(e: Throwable) = if (!handleDeprecatedApi(e)) {
        Toast.makeText(context, getErrorMessage(e), Toast.LENGTH_SHORT).show()
    } else Unit
}
