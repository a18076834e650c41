package app.util3

import android.content.Context

/**
 * Gives presenters and clients the strings of the resources without holding a view.
 */
class ResourceManager(context: Context) {

    private val context: Context = context.applicationContext ?: context

    fun getString(resId: Int): String = context.getString(resId)

    fun getString(resId: Int, vararg formatArgs: Any): String = context.getString(resId, *formatArgs)
}
