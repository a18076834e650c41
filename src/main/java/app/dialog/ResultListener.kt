/*
 * Activities implement this to receive results when a dialog has no parent fragment.
 */
package app.dialog

import android.content.Intent

interface ResultListener {
    fun onResult(requestCode: Int, code: Int, data: Intent?)
}
