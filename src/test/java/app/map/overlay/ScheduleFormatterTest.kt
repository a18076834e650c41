/*
 * Gives ScheduleFormatter a timetable as minute offsets and a reference time ninety minutes back.
 * It checks the hour rows built from them, their minute texts, which rows are enabled and which
 * minutes carry a colour span.
 */
package app.map.overlay

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.model.Schedule
import java.util.Date

/** The timetable panel's hours: the day before, the day itself and the day after, past times grey. */
@RunWith(RobolectricTestRunner::class)
class ScheduleFormatterTest {
    private val formatter = ScheduleFormatter(RuntimeEnvironment.getApplication())

    /**
     * True when a ForegroundColorSpan covers the character at that index of the text.
     */
    private fun grey(text: CharSequence, at: Int) =
        (text as Spanned).getSpans(at, at, ForegroundColorSpan::class.java).isNotEmpty()

    @Test
    fun minutesGroupIntoHoursAroundTheDayAndPastOnesAreGrey() {
        val ninetyMinutesAgo = Date(System.currentTimeMillis() - 90 * 60_000)
        // The offsets count minutes from midnight: −30 is 23:30 of the day before, 85 is 01:25,
        // 130 is 02:10, and 1450 is 24:10, which is 00:10 of the day after.
        val hours = formatter.buildSchedule(Schedule(7, listOf(130, -30, 45, 30, 100, 85, 1450)), ninetyMinutesAgo).list

        // The offsets come out sorted into hour rows, with the next day's 00:10 in a row of its
        // own after 2.
        assertEquals(listOf("23", "0", "1", "2", "0"), hours.map { it.hourSpan.toString() })
        assertEquals(listOf("23:30", "00:30    00:45", "01:25    01:40", "02:10", "00:10"), hours.map { it.minutesSpan.toString() })
        assertEquals(listOf(false, false, true, true, true), hours.map { it.enabled })
        // Index 10 of "01:25    01:40" falls inside 01:40, which has no grey span, while each of
        // the first two rows starts with a grey minute.
        assertEquals(listOf(true, true, false), listOf(grey(hours[0].minutesSpan!!, 0), grey(hours[1].minutesSpan!!, 0), grey(hours[2].minutesSpan!!, 10)))
    }
}
