/*
 * Gives the sticky header decoration its header text and section breaks from the per-position
 * dates that DateSource returns. A position starts a section when its date is on a different day
 * from the previous position's date. The two Calendar fields are scratch objects reused by every
 * isSectionStart call.
 */
package app.decoration

import android.content.Context
import app.util.DateUtils2
import app.util.relativeDateOrDate
import java.util.Calendar
import java.util.Date

class DateHeaderProvider(
    private val context: Context,
    private val dateProvider: DateSource
) : StickyHeaderDecoration.HeaderProvider {

    interface DateSource {

        fun getDate(position: Int): Date?
    }

    private val currentCalendar = Calendar.getInstance()

    private val previousCalendar = Calendar.getInstance()

    override fun getHeaderText(position: Int): String {

        return dateProvider.getDate(position).relativeDateOrDate(context)
    }

    override fun hasHeader(position: Int): Boolean {

        return dateProvider.getDate(position) != null
    }

    override fun isSectionStart(position: Int): Boolean {

        var isStart = false

        dateProvider.getDate(position)?.let { date ->

            currentCalendar.timeInMillis = date.time

            // When the previous date is null, time 0 is used, so a dated item then starts a
            // section unless it is on that same day.
            previousCalendar.timeInMillis = dateProvider.getDate(position - 1)?.time ?: 0L

            isStart = DateUtils2.isSameDay(currentCalendar, previousCalendar).not()
        }

        return isStart
    }
}
