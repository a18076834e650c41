/*
 * Tests the journey planner reached from the map tab. Its pickers are started for results, and
 * their results are handed back by hand through Robolectric shadows. root holds the launched root
 * activity for the test instance: openPlanner launches it and switches to the map tab on the first
 * call only, then starts the planner from the map's search button. openPicker and choose open a
 * picker, type a query and pass the chosen row back. Each tap is followed by a settle so that
 * server replies land before the assertions.
 */
package ru.lorririx.volga.ui.searchroute

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.location.Location
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import maps.MapsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

/** The journey planner (from the map's search button) and its address / stop / route-number picker. */
@RunWith(RobolectricTestRunner::class)
class SearchRouteTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private lateinit var root: FragmentActivity

    /**
     * Texts under the view with this id, as gathered by Host.texts.
     */
    private fun Activity.texts(id: Int) = Host.texts(findViewById(id))

    /**
     * The map tab's page, found as the MapsFragment among root's fragments.
     */
    private fun mapPage() = root.supportFragmentManager.fragments.first { it is MapsFragment }.requireView()

    /** Opens the planner from the map tab's search button. */
    private fun openPlanner(): Activity {
        // JUnit builds a new instance for each test, so each test launches the root once, and
        // later calls reuse it, already on the map tab.
        if (!::root.isInitialized) {
            root = Host.launch() as FragmentActivity
            Host.settle()
            // Bottom bar child 1 is the map tab.
            root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(1).performClick()
            Host.settle()
        }
        mapPage().findViewById<View>(R.id.searchPathBtn).performClick()
        // The planner is started for a result, so it is taken from that queue and then started by
        // Host.
        return Host.start(shadowOf(root).nextStartedActivityForResult.intent).also { Host.settle() }
    }

    /** Taps [field] of [screen], types [query] into the picker that opens, and returns the picker. */
    private fun openPicker(screen: Activity, field: View, query: String): Activity {
        field.performClick()
        // Peeking leaves the request queued, so choose can still take it with
        // nextStartedActivityForResult when it returns the result.
        val picker = Host.start(shadowOf(screen).peekNextStartedActivityForResult().intent)
        picker.findViewById<EditText>(R.id.inputText).setText(query)
        Host.settle()
        return picker
    }

    /** Chooses the picker's row showing [title] and hands the result back to [screen]. */
    private fun choose(screen: Activity, picker: Activity, title: String) {
        val rows = picker.findViewById<RecyclerView>(R.id.stationsRecycler)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { title in Host.texts(it) }.performClick()
        Host.settle()
        // Returns the picker's result code and intent to the screen as if the picker had finished.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        Host.settle()
    }

    /**
     * Both the from and to fields wrap an inner stationContainer, and that inner view is what gets
     * tapped.
     */
    private fun Activity.field(id: Int) = findViewById<View>(id).findViewById<View>(R.id.stationContainer)

    @Test
    fun fromAndToSwapSearchAndTheMapShowsTheJourneys() {
        // At this moment the server finds two journeys (a bus and a transfer, or a walk to the bus).
        server.setClock(Clock.fixed(Instant.parse("2026-12-15T07:46:00Z"), ZoneOffset.UTC))
        Host.signIn(server)
        val planner = openPlanner()
        assertTrue(server.received().any { it.path().endsWith("path-search-history") })
        choose(planner, openPicker(planner, planner.field(R.id.fromStation), "Униве"), "Университет")
        // Search stays disabled while only one end is set.
        assertFalse(planner.findViewById<View>(R.id.searchBtn).isEnabled)
        choose(planner, openPicker(planner, planner.field(R.id.toStation), "Набер"), "Набережная")
        planner.findViewById<View>(R.id.swapBtn).performClick()
        // One swap exchanges the two fields; the second swap restores Университет as the start
        // before searching.
        assertEquals("Набережная", planner.texts(R.id.fromStation)[0])
        assertEquals("Университет", planner.texts(R.id.toStation)[0])
        planner.findViewById<View>(R.id.swapBtn).performClick()
        planner.findViewById<View>(R.id.searchBtn).performClick()
        Host.settle()
        val search = server.received().last { it.path().endsWith("paths-by-coords") }
        // The query lists the start point first, which shows the search went out after the swap
        // back.
        assertTrue(search.query().startsWith("start_lat=51.55&start_lng=46.02&end_lat=51.54&end_lng=46.04"))

        // The results open in a maps activity that is started plainly, not for a result.
        val maps = Host.start(shadowOf(planner).nextStartedActivity) as FragmentActivity
        Host.settle()
        val page = maps.supportFragmentManager.fragments.first { it is MapsFragment }.requireView()
        val panel = page.findViewById<View>(R.id.pathPanel)
        val journeys = Host.texts(panel)
        assertEquals(listOf("Университет —", "Набережная"), journeys.take(2))
        assertTrue(journeys.containsAll(listOf("12", "1", "Стоимость")))
        assertTrue(page.findViewById<MapView>(R.id.mapView).map.mapObjects.allObjects().any { it is PolylineMapObject })
        val variants = panel.findViewById<RecyclerView>(R.id.pathsRecycler)
        assertEquals(2, variants.adapter!!.itemCount)
        // Tapping a variant narrows the list to that one; "more paths" brings both back and asks
        // the server for them by id.
        variants.getChildAt(1).performClick()
        Host.settle()
        assertEquals(1, variants.adapter!!.itemCount)
        panel.findViewById<View>(R.id.morePathsBtn).performClick()
        Host.settle()
        assertEquals(2, variants.adapter!!.itemCount)
        assertTrue(server.received().any { it.path().endsWith("paths-by-id") && it.body().contains("path_ids") })

        // Searched again from the history, and from "my location" to the same far-off place: no journey.
        val again = openPlanner()
        // An empty query shows the search history, which now holds both stops.
        val history = openPicker(again, again.field(R.id.fromStation), "")
        assertTrue(history.texts(R.id.stationsRecycler).containsAll(listOf("Университет", "Набережная")))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        for (field in listOf(R.id.fromStation, R.id.toStation)) {
            val picker = openPicker(again, again.field(field), "")
            picker.findViewById<View>(R.id.myLocationBtn).performClick()
            Host.settle()
            // Each location manager is handed the same point, so both ends land on one place,
            // which the picker returns as its result.
            MapKitFactory.getInstance().locationManagers.forEach { it.deliverLocation(Location(Point(51.54, 45.9))) }
            Host.settle()
            shadowOf(again).receiveResult(shadowOf(again).nextStartedActivityForResult.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            Host.settle()
        }
        again.findViewById<View>(R.id.searchBtn).performClick()
        Host.settle()
        // The failed search is read from the dialog tagged info_dlg.
        val dialog = (again as FragmentActivity).supportFragmentManager.findFragmentByTag("info_dlg") as DialogFragment
        assertTrue(Host.texts(dialog.dialog!!.window!!.decorView).contains(app.getString(R.string.search_route_find_plane_error)))
    }

    @Test
    fun thePickerFindsStopsByNameAndRoutesByNumberAndTheMapShowsTheRoute() {
        // Nothing signs in here; openPlanner launches the root for this test.
        val planner = openPlanner()
        val stops = openPicker(planner, planner.field(R.id.toStation), "п")
        // A single letter gets the empty-input label rather than results.
        assertEquals(listOf(app.getString(R.string.search_empty_input_label)), stops.texts(R.id.emptyLabel))
        // A search that fails (no connection) does not stop the later ones.
        server.stop()
        // The query typed while the server is down fails, and the one typed after the restart must
        // still reach the server.
        stops.findViewById<EditText>(R.id.inputText).setText("пло")
        Host.settle()
        server.start()
        stops.findViewById<EditText>(R.id.inputText).setText("площадь")
        Host.settle()
        assertTrue(stops.texts(R.id.stationsRecycler).containsAll(listOf("Площадь Мира", "Театральная площадь")))
        assertTrue(server.received().any { it.query() == "station_name=%D0%BF%D0%BB%D0%BE%D1%89%D0%B0%D0%B4%D1%8C" })

        // The area label opens the route-number picker, which is also started for a result.
        planner.findViewById<View>(R.id.areaLabel).performClick()
        val numbers = Host.start(shadowOf(planner).peekNextStartedActivityForResult().intent)
        Host.settle()
        // Only all-digit rows are compared, in the order 1, 3, 12, which is numeric order rather
        // than text order.
        assertEquals(listOf("1", "3", "12"), numbers.texts(R.id.stationsRecycler).filter { it.matches(Regex("\\d+")) })
        numbers.findViewById<EditText>(R.id.inputText).setText("12")
        Host.settle()
        assertEquals("12", numbers.texts(R.id.stationsRecycler).first { it.matches(Regex("\\d+")) })
        choose(planner, numbers, "12")
        // Choosing a route closes the planner itself, so its result goes to the root, with the
        // planner's own intent standing as the request.
        assertTrue(planner.isFinishing)
        shadowOf(root).receiveResult(planner.intent, shadowOf(planner).resultCode, shadowOf(planner).resultIntent)
        Host.settle()
        val route = Host.texts(mapPage().findViewById(R.id.routePanel))
        assertTrue(route.containsAll(listOf("12", "Северный микрорайон", "Больница")))
        // Showing the route made the map ask the server for that route's vehicles.
        assertTrue(server.received().any { it.path().endsWith("route/2/vehicles") })
    }
}
