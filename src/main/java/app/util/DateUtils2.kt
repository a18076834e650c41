/*
 * Date helpers: a compact duration text, midnight of the current day, and a same-day test for two
 * calendars.
 */
package app.util

import ru.lorririx.volga.R
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object DateUtils2 {

    /**
     * Minutes subtract only whole hours, and hours subtract only whole days, so each count is what
     * remains after the larger unit.
     */
    fun formatDuration(rm: ResourceHelper, duration: Long): String {
        val days = TimeUnit.MILLISECONDS.toDays(duration).toInt()
        val hours = TimeUnit.MILLISECONDS.toHours(duration) - days * 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - hours * 60

        val daysFormatted = (days + 1).toString() + " " + rm.getString(R.string.days_compact)
        val hoursFormatted = hours.toString() + " " + rm.getString(R.string.hours_compact)
        val minutesFormatted = minutes.toString() + " " + rm.getString(R.string.minutes_compact)

        // A duration of one day or more shows only days, and the shown count is one more than the
        // whole days: 26 hours gives days 1 and shows 2.
        if (days > 0) {
            return daysFormatted
        }

        // Below a day, 90 minutes gives hours 1 and minutes 30 and shows both. Below an hour, only
        // minutes are shown, so 30 seconds shows 0.
        return if (hours > 0) {
            if (minutes > 0) "$hoursFormatted $minutesFormatted" else "$hoursFormatted "
        } else {
            minutesFormatted
        }
    }

    /**
     * Midnight today in the default time zone, taken from a fresh calendar.
     */
    fun startOfDay(): Date {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean =
        (cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR])
}
