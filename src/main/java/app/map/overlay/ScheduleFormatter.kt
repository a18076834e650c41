/*
 * Turns a route timetable of minute offsets into hourly rows of coloured time text for display.
 * buildSchedule splits the offsets into three bands (before the day, within it and after it),
 * groups each band by hour, and builds the spans with buildMinuteLabels and createTimeSpan. Times
 * already passed, measured with minutesSince, are drawn in the secondary text colour, and later
 * times keep the default colour.
 */
package app.map.overlay

import android.app.Application
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.map.render.ScheduleViewData
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Schedule
import java.util.Date
import javax.inject.Inject

class ScheduleFormatter @Inject constructor(
    context: Application
) {
    private val secondaryTextColor: Int = ContextCompat.getColor(context, R.color.textSecondary)

    private fun buildMinuteLabels(hour: Int, minutes: List<Int>, currentMinutesOffset: Int): Spannable {
        // Minutes above currentMinutesOffset keep the default colour and the rest turn grey;
        // example: hour 8 with offset 485 gives "08:05".
        return minutes.joinTo(buffer = SpannableStringBuilder(), separator = "    ") { minuteOffset ->
            val minutePart = (minuteOffset % 60).toString()
            val time = String.format("%02d:%02d", hour, minutePart.toInt())
            createTimeSpan(time, minuteOffset > currentMinutesOffset)
        }
    }

    private fun createTimeSpan(timeString: String, isTimeActive: Boolean): Spannable {
        return SpannableString(timeString).also { spannable ->
            if (!isTimeActive)
                spannable.setSpan(
                    ForegroundColorSpan(secondaryTextColor),
                    0,
                    spannable.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
        }
    }

    /**
     * Integer division drops partial minutes; example: a date 90.5 minutes ago gives 90.
     */
    private fun minutesSince(date: Date): Int {
        return ((System.currentTimeMillis() - date.time) / 60000).toInt()
    }

    /**
     * Only one day is subtracted, so hour 25 (offsets 1500 to 1559) shows as 1.
     */
    private fun normalizeHour(hours: Int): Int {
        return if (hours >= 24) hours - 24 else hours
    }

    fun buildSchedule(schedule: Schedule, date: Date): ScheduleViewData {
        val minutesSinceDate = minutesSince(date)

        // Bands are concatenated earliest first, and each is sorted before groupBy, whose key
        // order follows first appearance, so hours come out ascending. Negative offsets get 1440
        // added, so -30 shows as 23:30. An offset of exactly 1440 falls in the middle band as hour
        // 24 and is shown as 0.
        return ScheduleViewData(
            routeId = schedule.routeId,
            list = schedule.timeTable.filter { it < 0 }.map { it + 1440 }.sorted().groupBy { it / 60 }.toMap().map { (hour, minutes)-> // мин меньше 0
                val fixedHour = normalizeHour(hour)
                // Previous-day rows are always disabled; 1441 exceeds every shifted offset, so all
                // their minutes are grey.
                ScheduleViewData.Hour(
                    hourSpan = createTimeSpan(fixedHour.toString(), false),
                    enabled = false,
                    minutesSpan = buildMinuteLabels(fixedHour, minutes, 1441)
                )
            } + schedule.timeTable.filter { it in 0..1440 }.sorted().groupBy { it / 60 }.toMap().map { (hour, minutes)-> // мин в пределах текущих суток
                val isActive = minutes.last() > minutesSinceDate

                val fixedHour = normalizeHour(hour)
                // The hour stays enabled while its last, largest minute is still ahead of now, and
                // its minutes are greyed one by one.
                ScheduleViewData.Hour(
                    hourSpan = createTimeSpan(fixedHour.toString(), isActive),
                    enabled = isActive,
                    minutesSpan = buildMinuteLabels(fixedHour, minutes, minutesSinceDate)
                )
            } + schedule.timeTable.filter { it > 1440 }.sorted().groupBy { it / 60 }.toMap().map { (hour, minutes)-> // мин больше 1440
                val fixedHour = normalizeHour(hour)
                // Next-day rows are always enabled, and -1 lies below every offset, so no minute
                // is greyed.
                ScheduleViewData.Hour(
                    hourSpan = createTimeSpan(fixedHour.toString(), true),
                    enabled = true,
                    minutesSpan = buildMinuteLabels(fixedHour, minutes, -1)
                )
            }
        )
    }

    fun buildSchedules(schedule: List<Schedule>, date: Date): List<ScheduleViewData> {
        // Each schedule reads the clock again through buildSchedule, with the same date.
        return schedule.map { this.buildSchedule(it, date) }
    }
}
