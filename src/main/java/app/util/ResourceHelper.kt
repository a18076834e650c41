/*
 * Wraps a Context so typed resources can be looked up by id through this one object. Most getters
 * call the context's resources directly. Drawables go through ContextCompat, and dimensions go
 * through ViewUtils. The string getters call the context itself, with or without format arguments.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

@Suppress("unused")
class ResourceHelper(private val context: Context) {
    /**
     * Captured once at construction, while the other getters read context.resources again on each
     * call.
     */
    val resources: Resources = context.resources

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)

    @ColorInt
    fun getColor(@ColorRes id: Int): Int = context.resources.getColor(id)

    /**
     * ContextCompat resolves the drawable against the context's theme.
     */
    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun getDimension(@DimenRes id: Int): Float = ViewUtils.getDimension(context, id)

    fun getIntArray(@ArrayRes id: Int): IntArray = context.resources.getIntArray(id)

    @Suppress("SameParameterValue")
    fun getInteger(@IntegerRes id: Int): Int = context.resources.getInteger(id)

    /**
     * The count selects the plural form, and Russian uses different forms for 1, 2 and 5. The
     * format arguments then fill the chosen string.
     */
    fun getQuantityString(
        @PluralsRes id: Int,
        count: Int,
        vararg formatArgs: Any
    ): String = context.resources.getQuantityString(id, count, *formatArgs)

    fun getString(@StringRes id: Int): String = context.getString(id)

    /**
     * The format arguments fill the placeholders of the string in order.
     */
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any): String =
        context.getString(id, *formatArgs)

    fun getStringArray(@ArrayRes id: Int): Array<String> = context.resources.getStringArray(id)
}
