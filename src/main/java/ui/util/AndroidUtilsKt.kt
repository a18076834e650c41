/*
 * Small helpers that resolve a theme color attribute, convert dp to whole pixels, and hide or show
 * the soft keyboard. The keyboard helpers return without action when the Activity is null.
 */
package ui.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Px

@ColorInt
fun Context.resolveColorAttr(@AttrRes colorAttrRes: Int): Int {
    val ta = obtainStyledAttributes(TypedValue().data, intArrayOf(colorAttrRes))
    // Index 0 is the single requested attribute, and 0 is the fallback when it does not resolve;
    // the array is recycled before the color is returned.
    val color = ta.getColor(0, 0)
    ta.recycle()
    return color
}

@Px
fun dpToPx(dp: Int, res: Resources): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics).toInt()

fun Activity?.hideKeyboard() {
    this ?: return
    // With no focused view there is no window token to hide the keyboard from.
    val focusedView = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

fun Activity?.showKeyboard(view: View) {
    this ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.showSoftInput(view, 1)
}
