/*
 * Receives a dialog's result when the host activity implements it.
 */
package app.dialogs

import android.content.Intent

interface RatingResultListener {
    fun onResult(requestCode: Int, resultCode: Int, intent: Intent?)
}
