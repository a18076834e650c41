/*
 * Walks the profile tab's three entries in turn: saved passengers, default contacts and
 * information. Each entry starts an activity that the test takes from the main screen's start
 * queue with Intercity.started and starts itself, and every save is checked both for refusal,
 * which shows a toast and keeps the screen open, and for acceptance, which finishes it. The
 * passenger list is restarted from its own intent to see what was saved, and the information
 * page's links are fetched from the backend and fed through the browser's WebViewClient to find
 * the intents it starts.
 */
package profile

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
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
import ru.dalrenex.core.R
import ru.dalrenex.core.features.Intercity
import ru.dalrenex.core.features.Intercity.Person
import ru.dalrenex.core.ui.CleanableEditText
import ru.lorririx.volga.Host
import server.BackendServer

/** The profile tab: saved passengers (add, edit, delete), default contacts, the information pages in the module's browser. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * rows lays the list out on a tall area so every row is a child; names are trimmed before
     * comparing.
     */
    private fun names(list: FragmentActivity) =
        Intercity.rows(list.findViewById(R.id.passengers_recycler_view)).map { it.findViewById<android.widget.TextView>(R.id.passengerName).text.trim().toString() }

    @Test
    fun passengersContactsAndInformation() {
        val main = Intercity.open()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_profile
        Host.settle()

        main.findViewById<View>(R.id.profile_passengers).performClick()
        // single requires that the click started exactly one activity.
        val list = Host.start(Intercity.started(main).single()) as FragmentActivity
        // With no saved passengers the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.no_upcoming_ride_view).visibility)
        shadowOf(list).clickMenuItem(R.id.action_add_passenger)
        val add = Host.start(Intercity.started(list).single())
        // A form without a name is refused.
        Intercity.fillPassenger(add, Person("Иванов", "", true, 1980, "6304123456"))
        // A form saved with an empty first name is refused: the screen stays open with the
        // edit_passenger_error toast.
        assertFalse(add.isFinishing)
        assertEquals(add.getString(R.string.edit_passenger_error), ShadowToast.getTextOfLatestToast())
        // Only the name is filled in; the rest of the form keeps what fillPassenger entered.
        add.findViewById<CleanableEditText>(R.id.name).text = "Пётр"
        shadowOf(add).clickMenuItem(R.id.action_save)
        Host.settle()
        assertTrue(add.isFinishing)
        shadowOf(list).clickMenuItem(R.id.action_add_passenger)
        Intercity.fillPassenger(Host.start(Intercity.started(list).single()), Person("Сидорова", "Мария", false, 1990, "6304000111"))
        // The list comes back to the front.
        val again = Host.start(Intent(list.intent)) as FragmentActivity
        Host.settle()
        assertEquals(listOf("Иванов Пётр", "Сидорова Мария"), names(again))

        // Edit the first, delete the second.
        Intercity.rows(again.findViewById(R.id.passengers_recycler_view))[0].findViewById<View>(R.id.editButton).performClick()
        val edit = Host.start(Intercity.started(again).single())
        Host.settle()
        // The edit screen opens prefilled with the saved name.
        assertEquals("Пётр", edit.findViewById<CleanableEditText>(R.id.name).text)
        edit.findViewById<CleanableEditText>(R.id.name).text = "Павел"
        shadowOf(edit).clickMenuItem(R.id.action_save)
        Host.settle()
        assertTrue(edit.isFinishing)
        Intercity.rows(again.findViewById(R.id.passengers_recycler_view))[1].findViewById<View>(R.id.removeButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals(again.getString(R.string.passenger_deleted), ShadowToast.getTextOfLatestToast())
        // A fresh list shows the edited name and no deleted passenger.
        assertEquals(listOf("Иванов Павел"), names(Host.start(Intent(list.intent)) as FragmentActivity))

        // Default contacts: a short phone is refused; saved ones fill the form next time.
        main.findViewById<View>(R.id.profile_contacts).performClick()
        val contacts = Host.start(Intercity.started(main).single())
        contacts.findViewById<EditText>(R.id.email_text).setText("petr@example.com")
        contacts.findViewById<EditText>(R.id.phone_text).setText("90012")
        shadowOf(contacts).clickMenuItem(R.id.action_save)
        // A five-digit phone is refused: the screen stays open with the contacts_error toast,
        // while ten digits are accepted.
        assertFalse(contacts.isFinishing)
        assertEquals(contacts.getString(R.string.contacts_error), ShadowToast.getTextOfLatestToast())
        contacts.findViewById<EditText>(R.id.phone_text).setText("9001234567")
        shadowOf(contacts).clickMenuItem(R.id.action_save)
        assertTrue(contacts.isFinishing)
        // A new contacts screen from the same intent shows the saved email.
        val reopened = Host.start(Intent(contacts.intent))
        assertEquals("petr@example.com", reopened.findViewById<EditText>(R.id.email_text).text.toString())

        // Information: a page of the site in the module's browser; its phone and mail links go to the dialer and mail.
        main.findViewById<View>(R.id.profile_info).performClick()
        val info = Host.start(Intercity.started(main).single()) as FragmentActivity
        Host.settle()
        // The information screen hosts exactly one fragment, a PreferenceFragmentCompat whose
        // first row opens the browser.
        val prefs = info.supportFragmentManager.fragments.single() as PreferenceFragmentCompat
        Intercity.rows(prefs.listView)[0].performClick()
        val browser = Host.start(Intercity.started(info).single())
        Host.settle()
        val web = browser.findViewById<WebView>(R.id.web_view)
        // The loaded page is the rules page with is_mobile=1 in its query.
        assertEquals("http://127.0.0.1:18084/info/rules?is_mobile=1", shadowOf(web).lastLoadedUrl)
        assertEquals(browser.getString(R.string.intercity_info_rules), (browser as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.title)
        // The shadow WebView renders nothing, so the page body is fetched straight from the
        // backend to find its links.
        val page = Intercity.get(shadowOf(web).lastLoadedUrl).second
        // browse hands each link to the browser's WebViewClient; the asserts below show the phone
        // link became a dial intent and the mail link a send intent.
        Intercity.browse(web, Intercity.link(page, "phone"))
        Intercity.browse(web, Intercity.link(page, "mail"))
        // Keyed by action; if two started intents share an action, the last one wins.
        val opened = Intercity.started(browser).associateBy { it.action }
        assertEquals("tel:+78452000000", opened.getValue(Intent.ACTION_DIAL).dataString)
        // The send intent carries exactly one recipient address.
        assertEquals("bus@example.com", opened.getValue(Intent.ACTION_SEND).getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }
}
