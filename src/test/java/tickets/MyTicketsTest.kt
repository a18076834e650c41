/*
 * Runs the app under Robolectric against a local BackendServer: buy books and pays two trips, the
 * tickets tab is opened, and openCard enters the current and then the archived operation to print,
 * refund and rate. setUp must run first, as it fixes the server's clock, starts the server and
 * moves the default time zone the app reads dates in; tearDown stops the server and restores the
 * zone. Checks on what the app sent read the server's received requests.
 */
package tickets

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import ru.dalrenex.core.R
import ru.dalrenex.core.features.Intercity
import ru.dalrenex.core.features.Intercity.Person
import ru.dalrenex.core.features.ticketCards.TicketCardActivity
import ru.lorririx.volga.Host
import server.BackendServer
import java.io.File
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone

/** My tickets: a current trip (its cards, the PDF, a refund) and a past one (rated). */
@RunWith(RobolectricTestRunner::class)
class MyTicketsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Captured when JUnit builds the test instance, before setUp replaces the default, so tearDown
     * can put it back.
     */
    private val zone = TimeZone.getDefault()

    /**
     * The device's clock reads early afternoon (so the morning ride of the day is over), the
     * server's the day before (so it still sells that ride).
     */
    @Before
    fun setUp() {
        // Picks a zone whose local time is now 16:00. At 10 UTC the offset is 16 - 10 = +6, giving
        // GMT+6; at 20 UTC it is -4. Only at 0 and 1 UTC do 16 and 15 pass the +14 limit and get
        // cut, giving 14:00 and 15:00, so the local hour is always 14 to 16.
        val hour = java.time.LocalTime.now(ZoneOffset.UTC).hour
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format((16 - hour).coerceIn(-12, 14))))
        val today = LocalDate.now(TimeZone.getDefault().toZoneId())
        // The date is the device's local date, so the server's day trails the device's by one
        // whatever zone was chosen.
        server.setClock(Clock.fixed(today.minusDays(1).atTime(12, 0).toInstant(ZoneOffset.UTC), ZoneOffset.UTC))
        server.start()
        // A device's public folders lie inside its external storage.
        val storage = RuntimeEnvironment.getTempDirectory().create("storage")
        // Pointing both at one temp folder makes the Downloads folder used for the PDF resolve
        // inside it rather than at a device path.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    }

    @After
    fun tearDown() {
        server.stop()
        TimeZone.setDefault(zone)
    }

    private fun buy(main: FragmentActivity, ride: Int, seats: IntArray, people: List<Person>, days: Int) {
        val booking = Intercity.book(main, ride, seats, people, days)
        Intercity.tapLink(booking.findViewById(R.id.webView), "pay")
        Intercity.started(booking)
    }

    /** Taps the ticket card of a tab (0 current, 1 archive) and opens the operation's tickets. */
    private fun openCard(main: FragmentActivity, tab: Int): FragmentActivity {
        // The tickets screen is main's only fragment. Its child lists are told apart by the
        // is_archive argument, and single fails if the wanted tab's list is missing or doubled.
        val lists = (main.supportFragmentManager.fragments.single() as TicketsFragment).childFragmentManager.fragments
        val list = lists.single { it.requireArguments().getBoolean("is_archive") == (tab == 1) }
        Intercity.rows(list.requireView().findViewById<RecyclerView>(R.id.recyclerView)).single().performClick()
        val card = Host.start(Intercity.started(main).single { it.component!!.className == TicketCardActivity::class.java.name })
        Host.settle()
        return card as FragmentActivity
    }

    @Test
    fun currentAndPastTripsPrintRefundAndRate() {
        val main = Intercity.open()
        // Ride 0 with days 0 is today's ride, already over on the afternoon device clock, so it
        // lands in the archive as ticket 70001. Ride 2 with days 1, two seats and two passengers,
        // is the current trip.
        buy(main, 0, intArrayOf(1), listOf(Person("Петров", "Олег", true, 1970, "6305111111")), days = 0)
        buy(main, 2, intArrayOf(5, 6), listOf(Person("Иванов", "Пётр", true, 1980, "6304123456"),
            Person("Иванова", "Анна", false, 1982, "6304765432")), days = 1)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_tickets
        Host.settle()
        val shown = Intercity.shown(main)
        // Each operation shows as one row labelled by its ticket count in Russian plural form.
        assertTrue(shown.toString(), shown.containsAll(listOf("2 билета", "1 билет")))

        // The current trip: two tickets, the PDF saved and handed to a viewer, a refund.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("viewer", "viewer.Pdf"))
        // Registers an activity for ACTION_VIEW of application/pdf, so the viewer intent sent by
        // the print button can resolve.
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("viewer", "viewer.Pdf"),
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        val current = openCard(main, 0)
        assertEquals("Билет 1 из 2", current.findViewById<TextView>(R.id.ticket_counter).text)
        current.findViewById<View>(R.id.ticket_print_button).performClick()
        Host.settle()
        // The PDF goes to Downloads/<app name>, which must hold exactly one file; listFiles gives
        // null, failing on !!, if that folder was never made.
        val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name))
            .listFiles()!!.single()
        // The name ends with the route and 5002, the number also seen in the refund URL; %PDF is
        // the header every PDF file starts with.
        assertTrue(pdf.name.endsWith("_Приволжск-Саратов_5002.pdf") && pdf.readText().startsWith("%PDF"))
        assertEquals("application/pdf", Intercity.started(current).single().type)

        val card = Intercity.rows(current.findViewById(R.id.ticket_cards_recycler))[0]
        assertTrue(Intercity.texts(card).contains("Иванов Пётр"))
        // The card is a column: the refund button is laid out within it, not pushed off at width 0.
        assertTrue(card.findViewById<View>(R.id.ticket_return_btn).width > 0)
        card.findViewById<View>(R.id.ticket_return_btn).performClick()
        val refund = Host.start(Intercity.started(current).single())
        val web = refund.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("/ticket/refund/70002/5002/"))
        Intercity.tapLink(web, "refund")
        // Tapping the refund link leads to a request for a success path one word segment deeper
        // than the page's URL.
        assertTrue(server.received().any { it.path().matches(Regex("/ticket/refund/70002/5002/\\w+/success")) })
        Host.settle()
        assertTrue(!pdf.exists())

        // The past trip: a low score needs a comment.
        val past = openCard(main, 1)
        past.findViewById<View>(R.id.ratingBtn).performClick()
        Host.settle()
        val rating = past.supportFragmentManager.fragments.single().childFragmentManager.findFragmentByTag("rating_dlg") as DialogFragment
        rating.requireView().findViewById<RatingBar>(R.id.rating_bar).rating = 2f
        rating.requireView().findViewById<View>(R.id.btn_rating).performClick()
        Host.settle()
        assertEquals(View.VISIBLE, rating.requireView().findViewById<View>(R.id.error_note_empty).visibility)
        assertTrue(server.received().none { it.path() == "/rating/save" })
        rating.requireView().findViewById<EditText>(R.id.messageText).setText("Было душно")
        rating.requireView().findViewById<View>(R.id.btn_rating).performClick()
        Host.settle()
        assertEquals(app.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast())
        // With a comment typed, exactly one save request goes out, its form body leading with the
        // archived ticket's id 70001. The card's own rating bar then shows the 2 given.
        assertTrue(server.received().single { it.path() == "/rating/save" }.body().startsWith("ticket_id=70001&note="))
        assertEquals(2f, past.findViewById<RatingBar>(R.id.ratingBar).rating)
    }
}
