/*
 * Checks the ride-history screen against the BackendServer. Opened before sign-in, it shows the
 * unauthorized view and hides the list. After sign-in, a top-up and purchases through Rides, it
 * lists three tickets with the newest first. The receipt button must start an activity whose
 * extra_url equals the first ticket's receipt_url as the server itself returns it.
 */
package ru.lorririx.volga.ui.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.nav.Screen
import com.google.gson.JsonParser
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
import ru.lorririx.volga.ui.ride.Rides
import server.BackendServer

/** Ride history: the tickets the server holds, newest first, each with its receipt; signed out, a sign-in prompt. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun boughtTicketsAreListedWithTheirReceipts() {
        Rides.nineOClock(server)
        val signedOut = Rides.open(Screen.HistoryScreen)
        Host.settle()
        assertTrue(signedOut.findViewById<View>(R.id.unAuthView).isShown)
        assertFalse(signedOut.findViewById<View>(R.id.historyRecycler).isShown)

        Host.signIn(server)
        Rides.topUp(server, 10000)
        Rides.buy("qr101")
        // Passing 2 here buys two tickets: together with the earlier one, that gives the three
        // items checked below.
        Rides.buy("qr1201", 2)
        val history = Rides.open(Screen.HistoryScreen)
        Host.settle()
        val list = history.findViewById<RecyclerView>(R.id.historyRecycler)
        assertEquals(3, list.adapter!!.itemCount)
        val newest = Rides.texts(list.getChildAt(0))
        // The first child is the newest ticket, from the last purchase.
        assertTrue(newest.containsAll(listOf("32 ₽", "Северный микрорайон — Больница, №12", app.getString(R.string.history_receipt_btn))))

        list.getChildAt(0).findViewById<View>(R.id.receiptBtn).performClick()
        Host.settle()
        // The server's own ticket list is fetched so that its first receipt_url can be compared
        // with the URL handed to the started activity.
        val held = JsonParser.parseString(Rides.call(server, "api/client/v1/tickets")).asJsonArray
        assertEquals(held[0].asJsonObject.get("receipt_url").asString, shadowOf(app).nextStartedActivity.getStringExtra("extra_url"))
    }
}
