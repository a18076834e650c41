/*
 * Pins the text forms the intercity screens use: PriceFormatter for prices, the Date extension
 * functions for dates and times, and DateUtils2 for trip lengths, which need a Context for their
 * words. It also checks that the passenger payment model adds the agent fee to the base fare.
 * Dates are built in the default time zone, so the formatted hours match the fields that were set.
 */
package app.util3

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Tariff
import ui.payment.PaymentPassengerViewModel
import java.util.Calendar

/** Prices, dates and trip durations as the intercity screens write them. */
@RunWith(RobolectricTestRunner::class)
class FormatsTest {
    /**
     * Calendar months are zero-based, so callers pass constants such as Calendar.MARCH. Seconds
     * and milliseconds are zeroed so that durations come out in whole minutes.
     */
    private fun date(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0) = Calendar.getInstance().apply { set(y, m, d, h, min, 0); set(Calendar.MILLISECOND, 0) }.time

    @Test
    fun pricesAndDates() {
        assertEquals("1250", PriceFormatter.format(1250f))
        assertEquals("99.5", PriceFormatter.format(99.5f))
        assertEquals("12 500", PriceFormatter.thousandWithSpaceString(12500f))
        // formatPrice always writes two decimals and groups thousands with a space: 1400 becomes
        // "1 400.00".
        assertEquals("1 400.00", PriceFormatter.formatPrice(1400f))
        // A fare of 600 and a fee of 50.70 are charged as 650.70, not a kopeck more.
        val fare = PassengerTicketData(tariff = Tariff(basePrice = 600f, agentFee = 50.7f))
        // The price is base plus fee: 600 + 50.7 = 650.7.
        assertEquals(650.7f, PaymentPassengerViewModel.createFromPassenger(fare, Ride()).price)

        val start = date(2026, Calendar.MARCH, 5, 9, 0)
        assertEquals("05.03.2026", start.formatDotted())
        assertEquals("2026-03-05", start.formatIsoDate())
        assertEquals("09:00", start.formatTime())
        assertEquals("05 марта", start.formatDayMonthName())
        // A null date formats to an empty string rather than throwing.
        assertEquals("", null.formatDotted())

        val app = RuntimeEnvironment.getApplication()
        // 9:00 to 11:30 is 150 minutes, written as 2 hours and 30 minutes. Under an hour only
        // minutes are written, and a missing end gives an empty string.
        assertEquals("2 ч 30 мин", DateUtils2.formatDuration(app, start, date(2026, Calendar.MARCH, 5, 11, 30)))
        assertEquals("45 мин", DateUtils2.formatDuration(app, start, date(2026, Calendar.MARCH, 5, 9, 45)))
        assertEquals("", DateUtils2.formatDuration(app, start, null))
    }
}
