/*
 * Extension functions that format nullable dates with Russian locale patterns and name days near
 * the device's current date. The plain formatters all go through formatDate, which turns a null
 * date into an empty string. The relative formatters get today, yesterday or tomorrow from
 * relativeDayName and pass that with the time or the day and month to SpanFormatter, which bolds
 * one part.
 */
package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import ru.lorririx.volga.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Date?.formatDate(format: String) = if (this != null) {
    // A new formatter is built on each call, and the RU locale supplies Russian month and weekday
    // names.
    SimpleDateFormat(format, Locale("RU")).format(this)
} else {
    ""
}

fun Date?.formatDateLong() = formatDate("d MMMM yyyy")

fun Date?.formatWeekday() = formatDate("EEEE")

fun Date?.formatTime() = formatDate("HH:mm")

fun Date?.formatDayMonth() = formatDate("d MMMM")

fun Date?.formatMonthName() = formatDate("LLLL")

fun Date?.formatIsoDate(): String = formatDate("yyyy-MM-dd")

/**
 * A null receiver leaves the calendar at the current moment, so a null date is compared as today
 * and gives false.
 */
fun Date?.isTomorrow(): Boolean {
    val calendar = Calendar.getInstance()
    if (this != null) {
        calendar.time = this
    }
    val nextDay = Calendar.getInstance()
    nextDay.add(Calendar.DAY_OF_MONTH, 1)

    // Comparing year and day of year together handles year ends: 31 December matches when tomorrow
    // is 1 January of the next year.
    return calendar[Calendar.YEAR] == nextDay[Calendar.YEAR] &&
        calendar[Calendar.DAY_OF_YEAR] == nextDay[Calendar.DAY_OF_YEAR]
}

fun Date?.formatRelativeDateTime(context: Context): Spannable {
    if (this == null) {
        return SpannableString("")
    }

    val dateStringFormatted = relativeDateOrDate(context)

    // The result reads like "today, 14:30" with the day part bold; dates that are not near days
    // use the day and month instead.
    return SpanFormatter.boldPrefix(
        dateStringFormatted,
        formatTime(),
        ", "
    )
}

fun Date?.formatTimeWithRelativeDate(context: Context): Spannable {
    if (this == null) {
        return SpannableString("")
    }

    val dateString = relativeDayName(context)
    // Only near days get a name and a trailing comma; other dates get no prefix, leaving just the
    // bold day and month.
    val dateStringFormatted = dateString?.let { "$it, " } ?: ""

    return SpanFormatter.boldSuffix(
        dateStringFormatted,
        formatDayMonth(),
        ""
    )
}

fun Date?.relativeDateOrDate(context: Context): String {
    val dateString = relativeDayName(context)
    return dateString ?: formatDayMonth()
}

/**
 * Returns a localized word for today, yesterday or tomorrow, null for any other date, and an empty
 * string for a null date.
 */
private fun Date?.relativeDayName(context: Context): String? {
    var dateString: String? = ""

    if (this == null) {
        return dateString
    }

    val calendar = Calendar.getInstance()
    calendar.time = this

    val calToday = Calendar.getInstance()
    val calYesterday = Calendar.getInstance()
    calYesterday.add(Calendar.DATE, -1)
    val calTomorrow = Calendar.getInstance()
    calTomorrow.add(Calendar.DATE, 1)

    // Each candidate is matched by year and day of year, so the time within the day does not
    // matter.
    when  {
        calendar[Calendar.YEAR] == calToday[Calendar.YEAR] &&
            calendar[Calendar.DAY_OF_YEAR] == calToday[Calendar.DAY_OF_YEAR] ->
            dateString = context.getString(R.string.today)

        calendar[Calendar.YEAR] == calYesterday[Calendar.YEAR] &&
            calendar[Calendar.DAY_OF_YEAR] == calYesterday[Calendar.DAY_OF_YEAR] ->
            dateString = context.getString(R.string.yesterday)

        calendar[Calendar.YEAR] == calTomorrow[Calendar.YEAR] &&
            calendar[Calendar.DAY_OF_YEAR] == calTomorrow[Calendar.DAY_OF_YEAR] ->
            dateString = context.getString(R.string.tomorrow)

        else -> dateString = null
    }

    return dateString
}
