// Stand-in for Yandex MapKit's runtime (a map renderer that can't be had here).
package com.yandex.runtime

import android.content.Context

object Runtime {
    /** The stand-in has no separate processes to tell apart. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean = true
}
