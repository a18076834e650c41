/*
 * Walks the blind-mode screens from the dashboard. The path runs through the second bottom-bar
 * tab, the map's blind button, and the route list with its vehicle-type filter and search. It
 * continues to a route's stops, then to a stop's timetable with a date picked in a dialog. next
 * starts each screen the app asks for, and the assertions compare the texts Host.texts collects
 * from a view with the routes, stations and schedules BackendServer serves. The test also checks
 * the requests the server received for the route's vehicles and for the schedule on the chosen
 * date.
 */
package ru.lorririx.volga.ui.blind

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import maps.MapsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import java.time.LocalDate

/** Blind mode: the route list, a route's stops in large type, and a stop's timetable for a date. */
@RunWith(RobolectricTestRunner::class)
class BlindModeTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.texts(id: Int) = Host.texts(findViewById(id))

    /**
     * Starts the activity the app asked for most recently and calls Host.settle before returning
     * it.
     */
    private fun next(): Activity = Host.start(shadowOf(app).nextStartedActivity).also { Host.settle() }

    @Test
    fun routeListToARoutesStopsToAStopsTimetable() {
        val root = Host.launch() as FragmentActivity
        Host.settle()
        // Child 1 of the bottom bar is the second tab, whose MapsFragment holds the blind button.
        root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(1).performClick()
        Host.settle()
        root.supportFragmentManager.fragments.first { it is MapsFragment }.requireView().findViewById<View>(R.id.blindBtn).performClick()
        val routes = next()
        assertEquals(listOf("Автобус", "Троллейбус"), routes.texts(R.id.vehicleTypeRecycler))
        // Texts come in view order, so each route's number is followed by its destination line.
        assertEquals(listOf("1", "до ост. Набережная", "12", "до ост. Больница"), routes.texts(R.id.routesRecycler))
        // Choosing the second vehicle type narrows the list to its routes; choosing the first one
        // again brings back the first list before the search.
        routes.list(R.id.vehicleTypeRecycler).getChildAt(1).performClick()
        Host.settle()
        assertEquals(listOf("3", "до ост. Набережная"), routes.texts(R.id.routesRecycler))
        routes.list(R.id.vehicleTypeRecycler).getChildAt(0).performClick()
        val search = routes.findViewById<EditText>(R.id.searchText)
        // A search for 7 matches no route, so the list has no texts and the empty view shows.
        search.setText("7")
        Host.settle()
        assertEquals(emptyList<String>(), routes.texts(R.id.routesRecycler))
        assertTrue(routes.findViewById<View>(R.id.emptyView).isShown)
        search.setText("12")
        Host.settle()
        routes.list(R.id.routesRecycler).getChildAt(0).performClick()

        val route = next()
        assertEquals(listOf("Северный микрорайон", "Больница"), listOf(route.texts(R.id.fromStationLabel)[0], route.texts(R.id.toStationLabel)[0]))
        val stops = route.list(R.id.routeRecycler)
        // itemCount counts every stop in the adapter, while childCount counts only the bound rows,
        // so the vehicle-icon check looks at bound rows only.
        assertEquals(5, stops.adapter!!.itemCount)
        assertTrue(route.texts(R.id.routeRecycler).any { it.matches(Regex("\\d+ мин")) })
        assertTrue((0 until stops.childCount).any { stops.getChildAt(it).findViewById<View>(R.id.vehicleIcon).isShown })
        // The vehicles are requested by the route's id, 2, and not by its number, 12.
        assertTrue(server.received().any { it.path().endsWith("route/2/vehicles") })
        // Row 1 is the second stop, and its name becomes the timetable's title.
        stops.getChildAt(1).performClick()

        val timetable = next()
        assertEquals("Университет", timetable.texts(R.id.titleLabel)[0])
        assertTrue(timetable.texts(R.id.lastStationLabel)[0].endsWith("Больница"))
        assertEquals(listOf("12"), timetable.texts(R.id.vehiclesRecycler))
        assertTrue(timetable.texts(R.id.scheduleRecycler).any { it.matches(Regex("(\\d\\d:\\d\\d\\s*)+")) })
        val tomorrow = LocalDate.now().plusDays(1)
        timetable.findViewById<View>(R.id.dateLayout).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, hence monthValue - 1.
        picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertTrue(timetable.texts(R.id.dateLabel)[0].startsWith("Завтра"))
        // The date query is expected in LocalDate's toString form, year-month-day.
        assertTrue(server.received().any { it.path().endsWith("stations/6/schedules") && it.query() == "date=$tomorrow" })
        assertTrue(timetable.texts(R.id.scheduleRecycler).isNotEmpty())
    }
}
