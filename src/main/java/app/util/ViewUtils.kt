package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.annotation.DimenRes
import java.util.Locale

/**
 * View helpers of the main app's screens, and the money texts they show. Amounts are kopecks, as
 * the server sends them.
 */
object ViewUtils {

    private const val CURRENCY = "\u20bd"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * GONE, not INVISIBLE, so a hidden view also frees its layout space. A null view is skipped.
     */
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun visible(view: View?, visible: Boolean) = setVisible(view, visible)

    fun setVisibleOrGone(view: View?, visible: Boolean) = setVisible(view, visible)

    fun View.visibleOrGone(visible: Boolean) = setVisible(this, visible)

    fun dpToPx(dp: Int, resources: Resources): Int = ui.util.dpToPx(dp, resources)

    fun getDimension(context: Context, @DimenRes id: Int): Float = context.resources.getDimension(id)

    /**
     * Reads a dimen item stored as a plain float (format="float"), such as an alpha value.
     */
    fun getFloatDimen(context: Context, @DimenRes id: Int): Float {
        val value = TypedValue()
        context.resources.getValue(id, value, true)
        return value.float
    }

    /**
     * Runs the block at once; an exception it throws is logged and goes no further.
     */
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Log.e("ViewUtils", e.message, e)
        }
    }

    /**
     * Runs the block on the main thread after the current message, e.g. after a dialog closed.
     */
    fun runDeferred(block: () -> Unit) {
        mainHandler.post { block() }
    }

    /**
     * 3500 gives "35 ₽", 3250 gives "32.50 ₽".
     */
    fun formatPrice(kopecks: Int): String {
        val rubles = kopecks / 100
        val rest = Math.abs(kopecks % 100)
        val sign = if (kopecks < 0 && rubles == 0) "-" else ""
        val number = if (rest == 0) "$sign$rubles" else String.format(Locale.ROOT, "%s%d.%02d", sign, rubles, rest)
        return "$number $CURRENCY"
    }

    fun formatAmount(kopecks: Int): Spanned = SpannableString(formatPrice(kopecks))

    fun toPriceSpan(kopecks: Int): Spannable = SpannableString(formatPrice(kopecks))

    /**
     * The whole text is bold.
     */
    fun toPriceBoldSpan(kopecks: Int): Spannable {
        val span = SpannableString(formatPrice(kopecks))
        span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
