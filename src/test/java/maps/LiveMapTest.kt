/*
 * Drives the map tab of the root screen against a BackendServer, reading what is drawn from Yandex
 * MapKit's map objects. Each placemark's userData says whether it is a stop or a vehicle. page is
 * set by openMapTab and must be set before map or any helper is used. The first test covers stops
 * and vehicles in view and the stop, schedule and vehicle panels, with the requests behind each.
 * The second covers the route filter, the zoom buttons, the fixed city point and the passenger's
 * own location.
 */
package maps

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.location.Location
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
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
import ru.lorririx.volga.ui.ride.Rides
import server.BackendServer
import java.time.LocalDate

/** The live map (the root screen's map tab): stops and vehicles from the server and their panels. */
@RunWith(RobolectricTestRunner::class)
class LiveMapTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private lateinit var page: View
    /**
     * The MapView is looked up on each access, so page must already hold the fragment's view.
     */
    private val map get() = page.findViewById<MapView>(R.id.mapView).map

    private fun openMapTab() {
        // The map is the second child of the bottom bar.
        val root = Host.launch() as FragmentActivity
        Host.settle()
        root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(1).performClick()
        Host.settle()
        page = root.supportFragmentManager.fragments.first { it is MapsFragment }.requireView()
    }

    private fun click(id: Int) {
        page.findViewById<View>(id).performClick()
        Host.settle()
    }

    private fun marks() = map.mapObjects.allObjects().filterIsInstance<PlacemarkMapObject>()
    /**
     * Placemarks whose userData is of another type or null are skipped.
     */
    private inline fun <reified T> data() = marks().mapNotNull { it.userData as? T }

    private fun panel(id: Int) = Host.texts(page.findViewById(id))
    private fun asked(path: String) = server.received().any { it.path().endsWith(path) }

    @Test
    fun stopsAndVehiclesInViewOpenTheirPanels() {
        openMapTab()
        click(R.id.minusBtn)
        // One step out gives zoom 14. Vehicles are requested with period=180.
        assertEquals(14f, map.cameraPosition.zoom)
        val stops = data<StationMapViewData>().map { it.name }
        assertTrue(stops.containsAll(listOf("Центральный рынок", "Площадь Мира", "Университет")))
        assertTrue(data<VehicleViewData>().map { it.routeName }.toSet().containsAll(listOf("1", "12")))
        assertTrue(server.received().any { it.path().endsWith("/vehicles") && it.query()?.contains("period=180") == true })

        val market = marks().first { (it.userData as? StationMapViewData)?.name == "Центральный рынок" }
        // Tapping the stop's placemark at its own point opens the stop panel. The panel shows the
        // name first, its routes and a minutes-away arrival, loaded from the station's
        // nearest-schedules endpoint.
        market.tap(market.geometry)
        Host.settle()
        val stop = panel(R.id.stationPanel)
        assertEquals("Центральный рынок", stop[0])
        assertTrue(stop.containsAll(listOf("1", "12")))
        assertTrue(stop.any { it.matches(Regex("\\d+ мин")) })
        assertTrue(asked("stations/3/schedules/nearest"))

        click(R.id.scheduleButton)
        val timetable = panel(R.id.schedulePanel)
        assertTrue(timetable.containsAll(listOf("Центральный рынок", "1", "12")))
        assertTrue(timetable.any { it.matches(Regex("(\\d\\d:\\d\\d\\s*)+")) })
        // The timetable asks for today's date in ISO form. Choosing tomorrow asks again, and the
        // panel labels the day as tomorrow.
        assertTrue(server.received().any { it.path().endsWith("stations/3/schedules") && it.query() == "date=${LocalDate.now()}" })
        val tomorrow = LocalDate.now().plusDays(1)
        page.findViewById<View>(R.id.schedulePanel).findViewById<View>(R.id.dateLayout).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, hence monthValue - 1.
        picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertTrue(server.received().any { it.path().endsWith("stations/3/schedules") && it.query() == "date=$tomorrow" })
        assertTrue(panel(R.id.schedulePanel).any { it.startsWith("Завтра") })

        val bus = marks().first { (it.userData as? VehicleViewData)?.routeName == "12" }
        val plate = (bus.userData as VehicleViewData).regNumber
        bus.tap(bus.geometry)
        Host.settle()
        val vehicle = panel(R.id.vehiclePanel)
        // The vehicle panel shows the route, the plate and a stop name. It draws the route as a
        // visible polyline and loads the vehicle's estimated arrivals.
        assertTrue(vehicle.containsAll(listOf("12", plate, "Больница")))
        assertTrue(map.mapObjects.allObjects().any { it is PolylineMapObject && it.isVisible })
        assertTrue(asked("vehicle/${(bus.userData as VehicleViewData).id}/estimated-arrivals"))
    }

    @Test
    fun theFilterZoomAndMyLocationSteerTheMap() {
        Rides.nineOClock(server)
        openMapTab()
        val filter = page.findViewById<View>(R.id.filterView)
        val query = filter.findViewById<EditText>(R.id.routeText)
        val found = filter.findViewById<RecyclerView>(R.id.searchRoutesRecyclerView)
        click(R.id.filterBtn)
        query.setText("99")
        Host.settle()
        // No route is numbered "99", so the list is empty; "12" gives exactly one result.
        assertEquals(0, found.adapter!!.itemCount)
        query.setText("12")
        Host.settle()
        assertEquals(1, found.adapter!!.itemCount)
        found.getChildAt(0).performClick()
        // the next poll brings the route's vehicles in place of the others
        repeat(8) { if (data<VehicleViewData>().map { it.routeName }.toSet() != setOf("12")) Host.settle() }
        assertEquals(setOf("12"), data<VehicleViewData>().map { it.routeName }.toSet())

        click(R.id.plusBtn)
        // One step in gives zoom 16, and selectLocationView moves the camera to a fixed point.
        assertEquals(16f, map.cameraPosition.zoom)
        click(R.id.selectLocationView)
        assertEquals(Point(51.54, 46.02), map.cameraPosition.target)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        click(R.id.currentLocationBtn)
        // Every location manager gets the fix, and after the permissions are granted the camera
        // moves to it.
        MapKitFactory.getInstance().locationManagers.forEach { it.deliverLocation(Location(Point(51.53, 46.04))) }
        Host.settle()
        assertEquals(Point(51.53, 46.04), map.cameraPosition.target)
    }
}
