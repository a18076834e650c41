/*
 * Runs a whole intercity booking against a BackendServer. First a passenger is saved in the
 * profile. Then a search is made and a ride's details are checked before seats 3 and 4 are taken.
 * The passengers are filled in as a new one and as the saved one on a privilege, and contacts are
 * given. Every child screen starts as its own activity through Host.start, and its result is
 * passed back with receiveResult. Each refusal is checked before the valid input: a short passport
 * number, a missing privilege document and a bad e-mail. The test ends with the booking request's
 * body and the payment screen.
 */
package booking.confirm

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.PaymentFragment
import ru.dalrenex.core.R
import ru.dalrenex.core.features.Intercity
import ru.dalrenex.core.features.Intercity.Person
import ru.dalrenex.core.ui.CleanableEditText
import ru.lorririx.volga.Host
import server.BackendServer
import java.net.URLDecoder

/** A ride's details, its seats, the passengers' forms (new, saved, a privilege), contacts: a temporary booking. */
@RunWith(RobolectricTestRunner::class)
class BookingTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun twoPassengersBookTwoSeatsForAWhile() {
        val main = Intercity.open()
        // A passenger saved beforehand in the profile.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        Host.settle()
        main.findViewById<View>(R.id.profile_passengers).performClick()
        val saved = Host.start(shadowOf(main).nextStartedActivity)
        shadowOf(saved).clickMenuItem(R.id.action_add_passenger)
        val add = Host.start(shadowOf(saved).nextStartedActivity)
        Intercity.fillPassenger(add, Person("Иванова", "Анна", false, 1950, "6304765432"))
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_search
        Host.settle()

        // The cities are given as partial names, for two passengers.
        val booking = Intercity.search(main, "Прив", "Сара", 2)
        val ride = Intercity.openRide(booking, 0)
        val details = Intercity.texts(ride.requireDialog().window!!.decorView)
        // The ride number embeds tomorrow's date as year, month and day; the format's "<" reuses
        // the same date argument. The details must also hold the carrier name and the price 1400.
        assertTrue(details.toString(), details.containsAll(listOf("1-" + "%tY%<tm%<td".format(Intercity.daysAhead(1)) + "-0630", "ООО «Волгатранс»", "1400")))
        Intercity.takeSeats(booking, ride, 3, 4)

        // The first passenger is new; a short passport number is refused.
        val rows = { Intercity.rows(booking.findViewById(R.id.passengers_recycler)) }
        rows()[0].findViewById<View>(R.id.new_passenger_btn).performClick()
        // The booking screen opened the edit screen for a result, and the same intent is used to
        // deliver that result back.
        val editStart = shadowOf(booking).nextStartedActivityForResult
        val edit = Host.start(editStart.intent)
        // A nine-digit document number keeps the screen open with an error toast, and ten digits
        // are accepted.
        Intercity.fillPassenger(edit, Person("Иванов", "Пётр", true, 1980, "630412345"))
        assertFalse(edit.isFinishing)
        assertEquals(edit.getString(R.string.edit_passenger_error), ShadowToast.getTextOfLatestToast())
        edit.findViewById<CleanableEditText>(R.id.doc_value).text = "6304123456"
        shadowOf(edit).clickMenuItem(R.id.action_save)
        Host.settle()
        shadowOf(booking).receiveResult(editStart.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        Host.settle()

        // The second one is the saved passenger, travelling on a pensioner's privilege.
        rows()[1].findViewById<View>(R.id.choose_passenger_btn).performClick()
        val listStart = shadowOf(booking).nextStartedActivityForResult
        val list = Host.start(listStart.intent)
        Host.settle()
        Intercity.rows(list.findViewById(R.id.passengers_recycler_view))[0].performClick()
        shadowOf(booking).receiveResult(listStart.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        Host.settle()
        // Choosing the privilege at spinner index 1 makes a privilege document required, so the
        // first Next shows an error dialog.
        rows()[1].findViewById<AppCompatSpinner>(R.id.privilegeSpinner).setSelection(1)
        booking.findViewById<View>(R.id.next_button).performClick()
        Host.settle()
        assertTrue(Intercity.texts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(booking.getString(R.string.passengers_privilege_doc_empty_error)))
        ShadowDialog.getLatestDialog().dismiss()
        rows()[1].findViewById<CleanableEditText>(R.id.privilege_doc_text).text = "ПУ 123456"
        booking.findViewById<View>(R.id.next_button).performClick()
        Host.settle()
        // The summary lists both passengers and their seats.
        assertTrue(Intercity.shown(booking).containsAll(listOf("Иванов Пётр", "Иванова Анна", "Место 3", "Место 4")))

        // Contacts: a wrong e-mail is refused, then the booking is made.
        Intercity.pay(booking, "petr@example", "9001234567")
        assertEquals(booking.getString(R.string.contacts_error), ShadowToast.getTextOfLatestToast())
        assertTrue(server.received().none { it.path() == "/operation/booking/tmp/" })
        booking.findViewById<EditText>(R.id.email_text).setText("petr@example.com")
        booking.findViewById<View>(R.id.pay_button).performClick()
        Host.settle()

        // The body is URL-decoded before it is searched. Seat 3 goes with the first passenger row,
        // seat 4 with the second, and the privilege type is sent.
        val sent = URLDecoder.decode(server.received().single { it.path() == "/operation/booking/tmp/" }.body(), "UTF-8")
        assertTrue(sent, sent.contains("\"position\":\"3\",\"name\":\"Иванов Пётр\""))
        assertTrue(sent, sent.contains("\"position\":\"4\",\"name\":\"Иванова Анна\""))
        assertTrue(sent, sent.contains("\"privilege_type_id\""))
        assertTrue((booking as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragmentContainer) is PaymentFragment)
        val operation = server.received().last { it.path() == "/operation/" }.query()
        // The payment screen then asks for operation 5001, which the server returned.
        assertTrue(operation, operation.startsWith("operation_id=5001"))
    }
}
