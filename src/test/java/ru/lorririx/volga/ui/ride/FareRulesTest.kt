/*
 * Checks fare sums and labels without a server. FareFormatter and RideViewMapper are built on a
 * ResourceHelper over the Robolectric application, so the plurals and strings come from the app's
 * own resources. TicketCounterView is bound and clicked directly.
 */
package ru.lorririx.volga.ui.ride

import app.util.ResourceHelper
import formatter.FareFormatter
import formatter.RideViewMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Payment
import ru.lorririx.volga.model.Price
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletType

/** The fares a ride shows: cash and pass parts, the groups of payments over several tickets, Google Pay only when ready. */
@RunWith(RobolectricTestRunner::class)
class FareRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rm = ResourceHelper(app)

    /**
     * Builds one payment whose price and wallet type carry the same category; meta is passed only
     * for the wallet that should offer Google Pay.
     */
    private fun pay(category: Int, amount: Int, meta: Wallet.Meta? = null) =
        Payment(Price(amount = amount, walletCategoryId = category), Wallet(type = WalletType(categoryId = category), meta = meta))

    @Test
    fun cashAndPassPartsAreSummedApart() {
        val fares = FareFormatter(rm)
        // Categories 1 and 7 count as cash here, 3200 + 3200 = 6400 kopecks, while category 2
        // counts as one pass ride. The label puts the ride count first, then 6400 / 100 = 64 ₽.
        val prices = listOf(Price(amount = 3200, walletCategoryId = 1), Price(amount = 1, walletCategoryId = 2), Price(amount = 3200, walletCategoryId = 7))
        assertEquals(6400, fares.sumCashAmount(prices))
        assertEquals(1, fares.sumPassAmount(prices))
        val ride = app.resources.getQuantityString(R.plurals.ride, 1)
        assertEquals("1 $ride + 64 ₽", fares.formatAmount(prices).toString())
        assertEquals("0 ₽", fares.formatAmount(listOf(Price(amount = 0, walletCategoryId = 8))).toString())
        // A zero amount still prints "0 ₽", but an empty price list gives an empty label.
        assertEquals("", fares.formatAmount(emptyList()).toString())
    }

    @Test
    fun paymentGroupsAreJoinedOverTicketsAndGooglePayWaitsUntilReady() {
        val gpay = Wallet.Meta(merchantId = "m", gateway = "g")
        val ride = Ride(payments = listOf(listOf(pay(1, 3200)), listOf(pay(2, 1)), listOf(pay(8, 3200, gpay))))
        val mapper = RideViewMapper(rm)

        // Two identical rides stand for two tickets, and each payment group is summed across them,
        // so the cash button shows 3200 × 2 = 6400 kopecks as 64 ₽. While not ready, the third
        // group (the one with meta) is dropped, leaving only indices 0 and 1.
        val notReady = mapper.mapRides(listOf(ride, ride), false)
        assertEquals(listOf(0, 1), notReady.prices.map { it.index })
        assertEquals(listOf("64 ₽"), notReady.prices.take(1).map { it.amountStr.toString() })
        assertEquals(listOf(rm.getString(R.string.ride_payment_cash_btn), rm.getString(R.string.ride_payment_pass_btn)), notReady.prices.map { it.btnTitle })

        val ready = mapper.mapRides(listOf(ride, ride), true)
        // Once ready, the last group gets Google Pay info totalling the same 6400 kopecks as
        // 64.00, while the cash group carries none.
        assertEquals("64.00", ready.prices.last().gPayInfo!!.totalPrice!!.toPlainString())
        assertNull(ready.prices.first().gPayInfo)
        // Error code 13 sets the payment error flag and the several-stations title.
        assertTrue(mapper.mapRides(listOf(Ride(errorCode = 13)), true).paymentError)
        assertEquals(rm.getString(R.string.choose_several_stations), mapper.mapRides(listOf(Ride(errorCode = 13)), true).screenTitle)
    }

    @Test
    fun theTicketCountStaysFromOneToFive() {
        val counter = TicketCounterView(app)
        val asked = mutableListOf<Int>()
        // The counter is bound at one ticket, so minus asks for nothing because the count never
        // drops below one. Of the six plus taps, only four ask, up to five, after which plus is
        // disabled.
        counter.bind(1) { asked.add(it) }
        counter.findViewById<android.view.View>(R.id.minusTicketBtn).performClick()
        repeat(6) { counter.findViewById<android.view.View>(R.id.plusTicketBtn).performClick() }
        assertEquals(listOf(2, 3, 4, 5), asked)
        assertEquals(false, counter.findViewById<android.view.View>(R.id.plusTicketBtn).isEnabled)
        assertEquals("5", counter.findViewById<android.widget.TextView>(R.id.ticketCountLabel).text.toString())
    }
}
