/*
 * Resolves sizes, fonts, strings and assets through the given context, so callers need no Context
 * of their own.
 */
package util

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import ui.util.dpToPx

class ResourceProvider(private val context: Context) {

    fun getPixelSize(resId: Int) = dpToPx(resId, context.resources)

    fun getTypeface(resId: Int) = ResourcesCompat.getFont(context, resId)

    fun getString(resId: Int) = context.getString(resId)

    fun getFormattedString(resId: Int, vararg formatArgs: Any) = context.getString(
        resId,
        *formatArgs
    )

    /**
     * The caller owns the returned stream and must close it.
     */
    fun openAsset(name: String) = context.assets.open(name)
}
