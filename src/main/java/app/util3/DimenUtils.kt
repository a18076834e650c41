/*
 * Converts whole dp to pixels using the given resources' display density, dropping any fraction.
 */
package app.util3

import android.content.res.Resources
import android.util.TypedValue

object DimenUtils {

    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}
