/*
 * Holds the Russian locale used by the date extensions. Also formats a date in dotted form and the
 * span between two dates through string resources.
 */
package app.util3

import android.content.Context
import app.R.string as StringRes
import java.util.Date
import java.util.Locale

class DateUtils2 {

    companion object {
        private val LOCALE_RU = Locale("RU")

        val locale: Locale get() = LOCALE_RU

        fun formatDuration(context: Context, date1: Date?, date2: Date?): String {
            var text: String = ""
            if (date1 != null && date2 != null) {
                // Whole minutes, truncated. For 125 minutes, hour is 2 and min is 5, so the
                // hour-minute label is used. For 45 minutes, only the minutes label is used. A
                // null date returns an empty string.
                val total_min: Long = (date2.time - date1.time) / 1000 / 60
                val total_min2: Int = total_min.toInt()

                val hour: Int = total_min2 / 60
                val min: Int = total_min2 % 60
                text = if (hour > 0) {
                    context.getString(StringRes.hourMinLabel, hour, min)
                } else {
                    context.getString(StringRes.minLabel, total_min2)
                }
            }
            return text
        }

        fun formatDate(date: Date?): String {
            return date.formatDotted()
        }
    }
}
