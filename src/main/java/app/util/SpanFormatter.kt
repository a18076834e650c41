/*
 * Joins two strings with a separator and bolds either the first part or everything after the
 * separator.
 */
package app.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

object SpanFormatter {
    fun boldPrefix(str1: String, str2: String, separator: String = " "): Spannable {
        val str = str1 + separator + str2

        val spannable = SpannableString(str)
        // Bold covers indices from 0 up to str1.length, so an empty str1 bolds nothing.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            str1.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        return spannable
    }

    fun boldSuffix(str1: String, str2: String, separator: String = " "): Spannable {
        val str = str1 + separator + str2

        val spannable = SpannableString(str)
        // With str1 "today, ", an empty separator and str2 "5 May", the bold starts at index 7 and
        // runs to the end.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            str1.length + separator.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }
}
