/*
 * Null-safe Date formatting extensions in which each fixed-pattern helper delegates to format.
 * format returns an empty string for a null date and otherwise uses DateUtils2.locale, so month
 * names follow that locale. yearsSince compares calendar fields to count whole years.
 */
package app.util3

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date?.format(format: String): String {

    if (this == null)
        return ""

    // A new formatter is built on each call, so no formatter instance is shared between callers.
    val formatter: SimpleDateFormat = SimpleDateFormat(format, DateUtils2.locale)
    return formatter.format(this)
}

private fun Date.toCalendar(): Calendar {
    val calendar: Calendar = Calendar.getInstance(Locale.US)
    calendar.setTime(this)
    return calendar
}

fun Date?.formatDotted(): String {
    return format("dd.MM.yyyy")
}

fun Date?.formatDayOfMonth(): String {
    return format("dd")
}

fun Date?.formatTime(): String {
    return format("HH:mm")
}

fun Date?.formatDayMonthName(): String {
    return format("dd MMMM")
}

fun Date?.formatMonthName(): String {
    return format("MMMM")
}

fun Date?.formatDayShortMonth(): String {
    return format("dd MMM")
}

fun Date?.formatIsoDate(): String {
    return format("yyyy-MM-dd")
}

// Full years elapsed from this date until today.
fun Date.yearsSince(): Int {
    val today = Date().toCalendar()
    val c = this.toCalendar()
    var result = today.get(Calendar.YEAR) - c.get(Calendar.YEAR)
    // Example: the year difference is 24, the birth month is 5 on day 20, and today is month 5 on
    // day 19. The month is the same and the day is earlier, so the result drops to 23.
    if (today.get(Calendar.MONTH) < c.get(Calendar.MONTH) ||
        today.get(Calendar.MONTH) == c.get(Calendar.MONTH) && today.get(Calendar.DATE) < c.get(Calendar.DATE)
    ) {
        result--
    }
    return result
}
