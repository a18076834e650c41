/*
 * Drives the main app from its bottom bar into the journey planner, then opens the map picker
 * twice for a planner field and hands each map's result back by hand. The helpers share the
 * request field: openMap records the intent the planner started for a result, and handBack replays
 * the map's result against that same intent, so each handBack must follow its own openMap. The
 * first pick taps a named stop placemark. The second presses the pin button twice: first with
 * nothing from the geocoder, which toasts an error and keeps the map open, then with a stubbed
 * address, which finishes it. Reflection reaches the geocoder inside the view model so its shadow
 * can be given that address.
 */
package maps

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.map.render.StationMapViewData
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import java.util.Locale

/** The journey planner's "on map" choice: a stop tapped on the map, or the point under the pin. */
@RunWith(RobolectricTestRunner::class)
class MapPickTest {
    /**
     * A new backend for each test instance, started before the test and stopped after it.
     */
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Returns the root view of the MapsFragment among the activity's fragments; first throws if
     * the activity hosts none.
     */
    private fun page(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.first { it is MapsFragment }.requireView()

    /**
     * Follows first children only until it reaches a TextView; a non-text leaf gives an empty
     * string, and so does an empty ViewGroup, since its null first child falls to the else branch.
     */
    private fun firstText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> firstText(view.getChildAt(0))
        else -> ""
    }

    /**
     * Written by openMap and read by handBack; receiveResult matches a result to the intent that
     * was started for it, so this must hold the latest map request.
     */
    private lateinit var request: Intent

    /** Taps "on map" beside [field] of the planner and returns the map it opens. */
    private fun openMap(planner: Activity, field: Int): Activity {
        // The field is a compound view; the click goes to its mapContainer child, which makes the
        // planner start the map for a result.
        planner.findViewById<View>(field).findViewById<View>(R.id.mapContainer).performClick()
        request = shadowOf(planner).nextStartedActivityForResult.intent
        // The map is settled before it is returned, so its fragment, view model and placemarks
        // exist when the test reaches for them.
        return Host.start(request).also { Host.settle() }
    }

    /** The device's geocoder that the map's view model asks for the address under the pin. */
    private fun geocoder(map: Activity): Geocoder {
        // The double-bang throws if the fragment has no view model yet.
        val viewModel = (map as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MapsFragment>().first().getViewModel()!!
        // Private fields are read by reflection, addressProvider on the view model and then
        // geocoder on the provider's class; renaming either breaks this test at run time, not at
        // compile time.
        val provider = MapViewModel::class.java.getDeclaredField("addressProvider").apply { isAccessible = true }.get(viewModel)
        return provider.javaClass.getDeclaredField("geocoder").apply { isAccessible = true }.get(provider) as Geocoder
    }

    private fun handBack(planner: Activity, map: Activity) {
        // The map must already have set its result and called finish before the result is passed
        // on.
        assertTrue(map.isFinishing)
        // Delivers the map's result code and intent to the planner as if the system returned them.
        shadowOf(planner).receiveResult(request, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        Host.settle()
    }

    @Test
    fun aStopOrThePointUnderThePinBecomesAJourneyEnd() {
        val root = Host.launch() as FragmentActivity
        Host.settle()
        // The bar's second item opens the page hosting MapsFragment in its browse mode, where the
        // search-path button shows and the pick button does not.
        root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(1).performClick()
        Host.settle()
        assertTrue(page(root).findViewById<View>(R.id.searchPathBtn).isShown)
        assertFalse(page(root).findViewById<View>(R.id.obtainPointBtn).isShown)
        page(root).findViewById<View>(R.id.searchPathBtn).performClick()
        // The root starts the planner for a result; the test starts it itself from the recorded
        // intent.
        val planner = Host.start(shadowOf(root).nextStartedActivityForResult.intent)
        Host.settle()

        val stops = openMap(planner, R.id.fromStation)
        // Opened from the planner, the same page is in pick mode, with the two buttons swapped.
        assertTrue(page(stops).findViewById<View>(R.id.obtainPointBtn).isShown)
        assertFalse(page(stops).findViewById<View>(R.id.searchPathBtn).isShown)
        val map = page(stops).findViewById<MapView>(R.id.mapView).map
        // first throws unless a placemark carries StationMapViewData with exactly this name.
        val market = map.mapObjects.allObjects().filterIsInstance<PlacemarkMapObject>()
            .first { (it.userData as? StationMapViewData)?.name == "Центральный рынок" }
        // The tap lands on the placemark's own geometry, which selects that stop and finishes the
        // map.
        market.tap(market.geometry)
        Host.settle()
        handBack(planner, stops)
        assertEquals("Центральный рынок", firstText(planner.findViewById(R.id.fromStation)))

        val point = openMap(planner, R.id.toStation)
        page(point).findViewById<View>(R.id.obtainPointBtn).performClick()
        Host.settle()
        // With no geocoder result the lookup finds no address: the error toast shows and the map
        // stays open.
        assertEquals(point.getString(R.string.address_not_found_error), ShadowToast.getTextOfLatestToast())
        assertFalse(point.isFinishing)
        // The geocoder's shadow now returns one address with a single line, so the next press
        // finds it.
        shadowOf(geocoder(point)).setFromLocation(listOf(Address(Locale.getDefault()).apply { setAddressLine(0, "ул. Московская, 40") }))
        page(point).findViewById<View>(R.id.obtainPointBtn).performClick()
        Host.settle()
        handBack(planner, point)
        assertEquals("ул. Московская, 40", firstText(planner.findViewById(R.id.toStation)))
        // Both journey ends are set, so the search button is enabled.
        assertTrue(planner.findViewById<View>(R.id.searchBtn).isEnabled)
    }
}
