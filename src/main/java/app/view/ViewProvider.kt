/*
 * Gives callers the root view of whatever implements it.
 */
package app.view

import android.view.View

interface ViewProvider {
    fun getRootView(): View
}
