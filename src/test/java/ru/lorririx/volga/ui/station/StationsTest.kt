/*
 * Tests the ride screen's end-stop list: opening it, picking a stop or backing out, and the
 * checkout requests the server receives for each pick. pickEnd plays the full result round trip by
 * hand: the ride asks for a result, the list is started from that intent, a row is clicked or back
 * is pressed, and the list's result is fed back into the ride. Prices and requests are then read
 * from the ride's views and the server's log.
 */
package ru.lorririx.volga.ui.station

import android.app.Activity
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.ride.Rides
import ru.lorririx.volga.ui.widget.stations.StationsRecyclerView
import server.BackendServer

/** The ride's stop list: the passenger picks where the ride ends and the server prices the ride to it. */
@RunWith(RobolectricTestRunner::class)
class StationsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Only children currently attached to the RecyclerView are returned, so a stop scrolled out of
     * view cannot be picked this way.
     */
    private fun rows(list: Activity): List<View> {
        val recycler = list.findViewById<StationsRecyclerView>(R.id.stationsRecycler)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** Opens the end-stop list from the ride, picks a stop (or leaves with back) and hands the result back. */
    private fun pickEnd(ride: Activity, stop: String?): List<String> {
        ride.findViewById<View>(R.id.endStationLayout).performClick()
        // The ride starts the list for a result; the same intent is passed back in receiveResult
        // so the ride matches the result to its request.
        val started = shadowOf(ride).nextStartedActivityForResult
        val list = Host.start(started.intent)
        Host.settle()
        // The list's texts are captured before the pick, since the list finishes afterwards.
        val shown = Rides.texts(list.window.decorView)
        // The row must show exactly one text equal to the stop; first throws
        // NoSuchElementException if no such row is attached.
        if (stop == null) list.onBackPressed() else rows(list).first { Rides.texts(it) == listOf(stop) }.performClick()
        shadowOf(ride).receiveResult(started.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        Host.settle()
        return shown
    }

    /**
     * Bodies of every checkout request, oldest first.
     */
    private fun checkouts() = server.received().filter { it.path().endsWith("tickets/checkout-multiple") }.map { it.body() }

    @Test
    fun theEndStopPickedFromTheListIsPricedTo() {
        Rides.nineOClock(server)
        Host.signIn(server)
        Rides.topUp(server, 10000)
        val ride = Rides.ride("qr101")
        val view = ride.findViewById<View>(R.id.rideView)
        assertEquals(listOf("Вокзал — Набережная, №1", app.getString(R.string.ride_you_are_here), "Площадь Мира"), Rides.texts(view))

        // The first shown text is the list's title; stop names follow it.
        val shown = pickEnd(ride, "Набережная")
        assertEquals(app.getString(R.string.choose_end_station), shown.first())
        assertTrue(shown.containsAll(listOf("Вокзал", "Площадь Мира", "Центральный рынок", "Театральная площадь", "Набережная")))
        assertEquals("Набережная", Rides.texts(view).last())
        pickEnd(ride, "Театральная площадь")
        assertEquals("Театральная площадь", Rides.texts(view).last())
        // The price shown for the ride ending at Театральная площадь.
        assertEquals("32 ₽", Rides.texts(ride.findViewById(R.id.priceLabel)).single())
        // leaving the list without a pick keeps the ride as it was
        pickEnd(ride, null)
        assertEquals("Театральная площадь", Rides.texts(view).last())

        // The first checkout is dropped; the remaining two come one per pick, so backing out sends
        // none. Each id is cut from after "end_station_id": up to the next comma, e.g.
        // "end_station_id":5, gives "5".
        assertEquals(listOf("5", "4"), checkouts().drop(1).map { it.substringAfter("\"end_station_id\":").substringBefore(',') })
        assertTrue(checkouts().drop(1).all { it.contains("\"start_station_id\":2") })
    }
}
