/*
 * Builds a string of two parts joined by a separator, with the secondary font applied only to the
 * second part. The font is loaded through the ResourceProvider on first use and cached in the
 * object for later calls.
 */
package ui.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import res.R.font as FontIds
import util.ResourceProvider
import util.StyledTypefaceSpan

object SpanUtils {

    private var typeface: Typeface? = null

    private fun loadTypeface(rm: ResourceProvider): Typeface? {
        // If the provider returns null, the cache stays empty and the lookup repeats on the next
        // call.
        if (typeface == null) {
            typeface = rm.getTypeface(FontIds.secondaryTextFont)
        }
        return typeface
    }

    fun buildSpannable(rm: ResourceProvider, str1: String, str2: String, separator: String = " "): Spannable =
        SpannableString("$str1$separator$str2").apply {
            // For str1 "ab", separator " " and str2 "cd", the span covers indexes 3 to 5, that is
            // "cd".
            setSpan(
                StyledTypefaceSpan("", loadTypeface(rm)),
                str1.length + separator.length, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
}
