/*
 * A TypefaceSpan that sets a given typeface but keeps the bold or italic style of the paint's
 * earlier typeface by faking it when the new one lacks it.
 */
package util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * As [TypefaceSpan], but with some extra symbol style saving.
 */
class StyledTypefaceSpan(family: String, private val typeface: Typeface?) : TypefaceSpan(family) {

    private fun applyTypeface(paint: Paint, typeface: Typeface?) {
        // With a null typeface the paint is left as it is.
        if (typeface != null) {
            val oldStyle = paint.typeface?.style ?: Typeface.NORMAL
            // Example: an old BOLD_ITALIC (3) with a new NORMAL (0) gives fake 3, so fake bold and
            // a skew are both applied.
            val fake = oldStyle and typeface.style.inv()
            if (fake and Typeface.BOLD != 0) paint.isFakeBoldText = true
            if (fake and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
            paint.typeface = typeface
        }
    }

    override fun updateDrawState(ds: TextPaint) = applyTypeface(ds, typeface)

    override fun updateMeasureState(paint: TextPaint) = applyTypeface(paint, typeface)
}
