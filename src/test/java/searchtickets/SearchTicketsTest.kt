/*
 * Tests the intercity search: the form's city pickers, swap, date and passenger count, and the
 * ride list it opens with sorting and filtering. Views are driven through Intercity helpers, and
 * each search and filter change is checked in the server's last /ride/list query as well as in the
 * rows shown. The second test runs a search with one call, applies the filter at full range so an
 * overnight ride stays listed, and books it to check the total keeps kopecks.
 */
package searchtickets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.FilterDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dalrenex.core.R
import ru.dalrenex.core.features.Intercity
import ru.dalrenex.core.ui.MySeekBar
import ru.lorririx.volga.Host
import server.BackendServer
import java.text.SimpleDateFormat

/** The search form (cities, swap, date, passengers) and the ride list it opens, sorted and filtered. */
@RunWith(RobolectricTestRunner::class)
class SearchTicketsTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Takes from each row the first text shaped like HH:MM; rows are in shown order, so this reads
     * the list's departure order.
     */
    private fun departures(list: RecyclerView) =
        Intercity.rows(list).map { Intercity.texts(it).first { t -> t.matches(Regex("\\d\\d:\\d\\d")) } }

    @Test
    fun searchListsTheRidesOfTheDaySortedAndFiltered() {
        val main = Intercity.open()
        assertFalse(main.findViewById<View>(R.id.searchTicketsButton).isEnabled)
        // A city no ride leaves from: the picker says so and returns nothing.
        val none = Intercity.pickCity(main, R.id.cityDepartSelector, "Москва", row = null)
        assertTrue(Intercity.shown(none).contains(none.getString(R.string.search_no_results)))

        Intercity.pickCity(main, R.id.cityDepartSelector, "Сара")
        Intercity.pickCity(main, R.id.cityReturnSelector, "Прив")
        main.findViewById<View>(R.id.swapCitiesButton).performClick()
        Host.settle()
        assertEquals("Приволжск", main.findViewById<TextView>(R.id.titleDepartCity).text)
        assertEquals("Саратов", main.findViewById<TextView>(R.id.titleReturnCity).text)
        assertTrue(main.findViewById<TextView>(R.id.titleDepartRegion).text.contains("Приволжская область"))
        assertTrue(main.findViewById<TextView>(R.id.titleReturnRegion).text.contains("Саратовская область"))
        main.findViewById<View>(R.id.date).performClick()
        val day = Intercity.daysAhead(2)
        Intercity.pickDate(day)
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(day.time), main.findViewById<TextView>(R.id.date).text)
        // Two increases and one decrease give 2, so the count starts at 1.
        repeat(2) { main.findViewById<View>(R.id.increasePassengers).performClick() }
        main.findViewById<View>(R.id.decreasePassengers).performClick()
        assertEquals("2", main.findViewById<TextView>(R.id.passengerCount).text)

        main.findViewById<View>(R.id.searchTicketsButton).performClick()
        val booking = Host.start(shadowOf(main).nextStartedActivity)
        Host.settle()
        val list = booking.findViewById<RecyclerView>(R.id.ticketsRecyclerView)
        assertEquals(listOf("06:30", "08:00", "09:00", "13:15", "17:30", "18:40"), departures(list))
        val query = server.received().last { it.path() == "/ride/list" }.query()
        // The query is passed as the failure message so a mismatch shows what was sent; the date
        // is sent as yyyy-MM-dd while the form shows dd.MM.yyyy.
        assertTrue(query, query.startsWith("city_id_start=100&city_id_end=101&date=" + SimpleDateFormat("yyyy-MM-dd").format(day.time)))

        booking.findViewById<View>(R.id.sortByPrice).performClick()
        Host.settle()
        // Sorting by price puts 08:00 first, and its row shows 600 ₽.
        assertEquals(listOf("08:00", "17:30"), departures(list).take(2))
        assertTrue(Intercity.texts(Intercity.rows(list)[0]).contains("600 ₽"))

        // The filter: departures from 8 to 10 o'clock.
        shadowOf(booking).clickMenuItem(R.id.actionFilter)
        Host.settle()
        val filter = (booking as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("filterDialog") as FilterDialog
        // Hours on the bar are sent in seconds from midnight: 8 becomes 8 × 3600 = 28800 and 10
        // becomes 36000.
        filter.requireView().findViewById<MySeekBar>(R.id.departTimeSeekBar).setMinStartValue(8f).setMaxStartValue(10f).apply()
        filter.requireView().findViewById<View>(R.id.applyButton).performClick()
        Host.settle()
        // Only rides leaving between 8 and 10 o'clock remain.
        assertEquals(listOf("08:00", "09:00"), departures(list))
        assertTrue(server.received().last { it.path() == "/ride/list" }.query().contains("departure_time_from=28800&departure_time_till=36000"))
    }

    @Test
    fun anOvernightRideStaysWithTheFullFilterAndItsTotalKeepsTheKopecks() {
        val booking = Intercity.search(Intercity.open(), "Волг", "Прив", 1)
        // "Apply" with every bar at its full range, as after "Reset"; the 21:00 ride arrives at 04:00.
        shadowOf(booking).clickMenuItem(R.id.actionFilter)
        Host.settle()
        val filter = booking.supportFragmentManager.findFragmentByTag("filterDialog") as FilterDialog
        filter.requireView().findViewById<View>(R.id.applyButton).performClick()
        Host.settle()
        assertEquals(listOf("09:00", "21:00"), departures(booking.findViewById(R.id.ticketsRecyclerView)))
        // A full arrival range is sent as 0 to 86400, i.e. 24 × 3600, so the ride arriving at
        // 04:00 is still listed.
        assertTrue(server.received().last { it.path() == "/ride/list" }.query().contains("arrival_time_from=0&arrival_time_till=86400"))

        // Its fare has kopecks (1150 + 86.20): the summary's total keeps them.
        Intercity.takeSeats(booking, Intercity.openRide(booking, 1), 5)
        Intercity.newPassenger(booking, 0, Intercity.Person("Иванов", "Пётр", true, 1980, "6304123456"))
        booking.findViewById<View>(R.id.next_button).performClick()
        Host.settle()
        // 1150 + 86.20 = 1236.20, shown with a space between thousands and one decimal digit.
        assertEquals("1 236.2", booking.findViewById<TextView>(R.id.total_price).text.toString())
    }
}
