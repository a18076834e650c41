/*
 * Checks how ArrivalMapper describes one arrival and summarises several. It covers a comment, an
 * arrival now, minutes ahead, no time, null, and a clock time tomorrow.
 */
package app.routes

import app.util.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Arrival
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** How an arrival reads on the stop and vehicle panels. */
@RunWith(RobolectricTestRunner::class)
class ArrivalMapperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mapper = ArrivalMapper(ResourceHelper(app))

    /** An arrival [minutes] (and half a minute) from now. */
    private fun inMinutes(minutes: Long, comment: String = "") =
        Arrival(vehicleId = "v$minutes", time = Date(System.currentTimeMillis() + minutes * 60_000 + 30_000), comment = comment)

    /**
     * The helper adds half a minute so that the time passing during the test does not drop the
     * count by one: 7 still reads as 7.
     */
    @Test
    fun anArrivalReadsAsItsCommentArrivingMinutesOrTomorrowsClockTime() {
        // A comment, when present, is shown instead of the minutes.
        assertEquals("delayed", mapper.describe(inMinutes(5, "delayed"))!!.time)
        assertEquals(app.getString(R.string.arriving), mapper.describe(inMinutes(0))!!.time)
        assertEquals("7 мин", mapper.describe(inMinutes(7))!!.time)
        // An arrival without a time gives an empty text rather than null; only a null arrival
        // gives null.
        assertEquals("", mapper.describe(Arrival(vehicleId = "x"))!!.time)
        assertNull(mapper.describe(null))

        val noon = Date.from(LocalDate.now().plusDays(1).atTime(12, 5).atZone(ZoneId.systemDefault()).toInstant())
        val tomorrow = mapper.describe(Arrival(time = noon))!!
        // An arrival on the next day reads as tomorrow, with its clock time in extraTime.
        assertEquals("завтра" to "12:05", tomorrow.time to tomorrow.extraTime)

        val next = mapper.summarize(listOf(inMinutes(3), inMinutes(12), inMinutes(21), inMinutes(29)))!!
        // The first arrival gives the vehicle and the main time, the next two are joined in
        // extraTime, and the fourth, at 29 minutes, is left out.
        assertEquals(Triple("v3", "3 мин", "12 мин, 21 мин"), Triple(next.vehicleId, next.time, next.extraTime))
        assertNull(mapper.summarize(emptyList()))
    }
}
