/*
 * Visibility helpers in which hidden means GONE, so the view takes no layout space.
 */
package app.util3

import android.view.View

fun View.setVisible(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}
