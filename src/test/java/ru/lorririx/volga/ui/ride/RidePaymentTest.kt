/*
 * Runs the ride screen against the local server. Host.signIn and Rides.topUp prepare the account,
 * and Rides.scan feeds a vehicle code to the scanner. The ride activity the scan starts is taken
 * from Robolectric's queue and driven by taps that each settle before the assertions. The purse
 * amount and the tickets are then read back from the server itself.
 */
package ru.lorririx.volga.ui.ride

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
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

/** Ride payment: the ticket count asks the server for the price, the purse pays and the success dialog shows the sum. */
@RunWith(RobolectricTestRunner::class)
class RidePaymentTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Reads the labels of the payment buttons currently laid out, one TextView per row; an empty
     * list means no way to pay is offered.
     */
    private fun buttons(ride: Activity): List<String> {
        val list = ride.findViewById<RecyclerView>(R.id.paymentRecycler)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun tap(ride: Activity, id: Int) {
        ride.findViewById<View>(id).performClick()
        Host.settle()
    }

    @Test
    fun threeTicketsArePaidFromThePurse() {
        Host.signIn(server)
        // 10000 kopecks puts 100 ₽ in the purse, against a price of 32 ₽ a ticket.
        Rides.topUp(server, 10000)
        Rides.scan(Rides.code("qr101"))
        val ride = Host.start(shadowOf(app).nextStartedActivity)
        Host.settle()
        val price = ride.findViewById<TextView>(R.id.priceLabel)
        assertEquals("32 ₽", price.text.toString())
        val purse = app.getString(R.string.ride_payment_cash_btn)
        assertEquals(listOf(purse), buttons(ride))

        // Three taps raise the count from one to four, 4 × 32 = 128 ₽ against the 100 ₽ held.
        repeat(3) { tap(ride, R.id.plusTicketBtn) }
        // four tickets cost more than the purse holds: the purse is not offered
        assertEquals("4", ride.findViewById<TextView>(R.id.ticketCountLabel).text.toString())
        assertEquals(emptyList<String>(), buttons(ride))
        tap(ride, R.id.minusTicketBtn)
        // Back at three tickets, 3 × 32 = 96 ₽, which the purse covers.
        assertEquals("96 ₽", price.text.toString())
        assertEquals(listOf(purse), buttons(ride))

        ride.findViewById<RecyclerView>(R.id.paymentRecycler).getChildAt(0).performClick()
        Host.settle()
        assertEquals(listOf(app.getString(R.string.payment_success_cash) + " 96 ₽"), Rides.dialogTexts(ride, "payment_tag"))
        // The purchase request is tagged as coming from a QR scan.
        val buy = server.received().last { it.path().endsWith("tickets/buy-multiple") }
        assertTrue(buy.body().contains("\"e_source\":\"qr\""))
        // 10000 − 9600 leaves 400 kopecks in the purse, and all three tickets are recorded.
        assertEquals(400, Rides.purse(server).get("amount").asInt)
        assertEquals(3, Rides.balance(server).getAsJsonArray("tickets").size())
    }

    @Test
    fun aRideNobodyCanPayForOffersTheStopsInsteadOfPrices() {
        Host.signIn(server)
        // Deleting the category 8 wallet leaves this account no way to pay for the ride, so the
        // screen asks for a stop instead of showing the counter and prices.
        val gpay = Rides.balance(server).getAsJsonArray("wallets").map { it.asJsonObject }
            .first { it.getAsJsonObject("type").get("wallet_category_id").asInt == 8 }
        Rides.call(server, "api/client/v1/wallets/${gpay.get("wallet_id")}", method = "DELETE")
        val ride = Rides.ride("qr101")
        assertEquals(app.getString(R.string.choose_one_station), ride.findViewById<TextView>(R.id.titleLabel).text.toString())
        assertTrue(ride.findViewById<View>(R.id.endStationBtn).isShown)
        assertFalse(ride.findViewById<View>(R.id.ticketCounterView).isShown)
        assertEquals(emptyList<String>(), buttons(ride))
    }
}
