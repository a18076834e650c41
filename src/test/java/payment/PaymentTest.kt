/*
 * Books two seats on a ride through Intercity's helpers up to the payment page, then follows the
 * page's cancel and pay links as the WebView would. Cancelling must land back on the
 * BookingConfirmFragment without starting the success screen. Pressing pay again must produce a
 * new order number, and the pay link must finish the booking activity and start
 * PaymentSuccessActivity. The test then checks the success screen's texts, the billing paths the
 * backend received, and the tickets tab of the module's main screen.
 */
package payment

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import booking.confirm.BookingConfirmFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dalrenex.core.R
import ru.dalrenex.core.features.Intercity
import ru.dalrenex.core.features.Intercity.Person
import ru.dalrenex.core.features.paymentInfo.paumentSuccess.PaymentSuccessActivity
import ru.lorririx.volga.Host
import server.BackendServer

/** The payment page: refused (back to the summary, the booking and its seats let go), then booked again and paid. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * The URL the payment WebView last loaded, read from its Robolectric shadow; this is how the
     * test learns which page is shown.
     */
    private fun page(booking: FragmentActivity) = shadowOf(booking.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun aRefusedPaymentGoesBackAndAPaidOneShowsTheTickets() {
        val main = Intercity.open()
        val booking = Intercity.book(main, 2, intArrayOf(7, 8),
            listOf(Person("Иванов", "Пётр", true, 1980, "6304123456"), Person("Иванова", "Анна", false, 1982, "6304765432")))
        // The order suffix after "5001-" is copied from the URL itself, so only its prefix and the
        // query are fixed; the segment id holds tomorrow's date as year, month and day digits and
        // ends in -0900. The URL is also the failure message.
        assertTrue(page(booking), page(booking).endsWith("/order/confirm/5001-" + page(booking).substringAfter("5001-").substringBefore("?")
            + "?billing=uniteller&payment_type=bank-card-any&action=confirm&ride_segment_id=1-" + "%tY%<tm%<td".format(Intercity.daysAhead(1)) + "-0900"))

        // "Cancel" on the payment page: back to the summary; the refused booking lets its seats go.
        Intercity.tapLink(booking.findViewById(R.id.webView), "cancel")
        assertTrue(booking.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is BookingConfirmFragment)
        // Intercity.started drains the queue of started activities, so this also empties it before
        // the second pay.
        assertTrue(Intercity.started(booking).none { it.component?.className == PaymentSuccessActivity::class.java.name })

        // Pay again books the same seats anew, and that booking is paid.
        booking.findViewById<View>(R.id.pay_button).performClick()
        Host.settle()
        // Order number 5002 shows that a new booking was made instead of reusing 5001.
        assertTrue(page(booking), page(booking).contains("/order/confirm/5002-"))
        Intercity.tapLink(booking.findViewById(R.id.webView), "pay")
        assertTrue(booking.isFinishing)
        // single requires that exactly one PaymentSuccessActivity intent was started.
        val success = Host.start(Intercity.started(booking).single { it.component?.className == PaymentSuccessActivity::class.java.name })
        assertTrue(success is PaymentSuccessActivity)
        Host.settle()
        val shown = Intercity.shown(success)
        assertTrue(shown.toString(), shown.containsAll(listOf("Иванов Пётр", "Место 7", "1 400.00")))
        val paths = server.received().map { it.path() }
        // The success callback path carries the order's suffix, matched by \w+, while the check
        // path uses the bare number.
        assertTrue(paths.toString(), paths.any { it.matches(Regex("/order/5002-\\w+/billing/uniteller/success")) } && "/order/5002/check" in paths)

        // My tickets shows the paid booking.
        success.findViewById<View>(R.id.btn_close).performClick()
        // Setting selectedItemId switches tabs as a tap on the bar would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_tickets
        Host.settle()
        // Both passengers of the paid booking appear as one entry with two tickets.
        assertTrue(Intercity.shown(main).toString(), Intercity.shown(main).contains("2 билета"))
    }
}
