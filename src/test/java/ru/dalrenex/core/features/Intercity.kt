package ru.dalrenex.core.features

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.nav.MainScreenFactory
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.dalrenex.core.R
import ru.dalrenex.core.ui.CleanableEditText
import ru.dalrenex.core.ui.EditPassengerView
import ru.lorririx.volga.Host
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar

/** What a passenger and the device do in the intercity module, for its tests. */
object Intercity {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The module as the dashboard's tile opens it: the intent the navigator makes of its Screen. */
    fun open(): FragmentActivity {
        val main = Host.start(Intent(app, MainScreenFactory().getMainScreen().screenClass)) as FragmentActivity
        Host.settle()
        return main
    }

    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    fun shown(activity: Activity): List<String> = texts(activity.window.decorView)

    /** A tall screen shows every row. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Opens the city picker from a selector, types the query and, when given, taps a row. */
    fun pickCity(screen: Activity, selector: Int, query: String, row: Int? = 0): FragmentActivity {
        screen.findViewById<View>(selector).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        val pick = Host.start(started.intent) as FragmentActivity
        pick.findViewById<EditText>(R.id.search_field).setText(query)
        Host.settle()
        // The picker's spinner closes once the cities are listed.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && (it.context as? ContextWrapper)?.baseContext == pick })
        // No row: the passenger goes back.
        if (row != null) rows(pick.findViewById(R.id.cities_recycler))[row].performClick() else pick.finish()
        shadowOf(screen).receiveResult(started.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        Host.settle()
        return pick
    }

    /** Sets the date picker that a tap opened and confirms it. */
    fun pickDate(calendar: Calendar) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun daysAhead(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    /** The search form: cities, date, passengers; returns the ride list's activity. */
    fun search(main: Activity, from: String, to: String, passengers: Int, days: Int = 1): FragmentActivity {
        pickCity(main, R.id.cityDepartSelector, from)
        pickCity(main, R.id.cityReturnSelector, to)
        main.findViewById<View>(R.id.date).performClick()
        pickDate(daysAhead(days))
        repeat(passengers - 1) { main.findViewById<View>(R.id.increasePassengers).performClick() }
        main.findViewById<View>(R.id.searchTicketsButton).performClick()
        val booking = Host.start(shadowOf(main).nextStartedActivity) as FragmentActivity
        Host.settle()
        return booking
    }

    /** Taps a ride of the list; returns the details dialog. */
    fun openRide(booking: FragmentActivity, index: Int): DialogFragment {
        rows(booking.findViewById(R.id.ticketsRecyclerView))[index].performClick()
        Host.settle()
        return booking.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().last()
    }

    /** Confirms the ride, takes the seats and goes on to the passenger forms. */
    fun takeSeats(booking: FragmentActivity, ride: DialogFragment, vararg seats: Int) {
        ride.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        Host.settle()
        seats.forEach { booking.findViewById<View>(1000000 + it).performClick() }
        booking.findViewById<View>(R.id.next_button).performClick()
        Host.settle()
    }

    class Person(val lastName: String, val name: String, val male: Boolean, val birthYear: Int, val doc: String)

    /** Fills the passenger form of an edit screen and saves it. */
    fun fillPassenger(edit: Activity, p: Person) {
        val form = edit.findViewById<EditPassengerView>(R.id.edit_passenger_view)
        form.findViewById<CleanableEditText>(R.id.last_name).text = p.lastName
        form.findViewById<CleanableEditText>(R.id.name).text = p.name
        form.findViewById<RadioButton>(if (p.male) R.id.gender_male else R.id.gender_female).performClick()
        form.findViewById<View>(R.id.birth_date).findViewById<View>(R.id.value_text).performClick()
        pickDate(Calendar.getInstance().apply { set(p.birthYear, Calendar.MAY, 10) })
        form.findViewById<MaterialSpinner>(R.id.citizen_spinner).setSelection(1)
        Host.settle()
        form.findViewById<MaterialSpinner>(R.id.doc_spinner).setSelection(1)
        form.findViewById<CleanableEditText>(R.id.doc_value).text = p.doc
        shadowOf(edit).clickMenuItem(R.id.action_save)
        Host.settle()
    }

    /** A new passenger for a row of the booking's passenger forms. */
    fun newPassenger(booking: FragmentActivity, row: Int, p: Person) {
        rows(booking.findViewById(R.id.passengers_recycler))[row].findViewById<View>(R.id.new_passenger_btn).performClick()
        val started = shadowOf(booking).nextStartedActivityForResult
        val edit = Host.start(started.intent)
        Host.settle()
        fillPassenger(edit, p)
        shadowOf(booking).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        Host.settle()
    }

    /** Contacts and Pay on the booking's summary: the temporary booking, then the payment page. */
    fun pay(booking: FragmentActivity, email: String, phone: String) {
        booking.findViewById<EditText>(R.id.email_text).setText(email)
        booking.findViewById<EditText>(R.id.phone_text).setText(phone)
        booking.findViewById<View>(R.id.pay_button).performClick()
        Host.settle()
    }

    /** A whole booking of a ride with one passenger per seat, up to the payment page. */
    fun book(main: Activity, ride: Int, seats: IntArray, people: List<Person>, days: Int = 1): FragmentActivity {
        val booking = search(main, "Прив", "Сара", seats.size, days)
        takeSeats(booking, openRide(booking, ride), *seats)
        people.forEachIndexed { i, p -> newPassenger(booking, i, p) }
        booking.findViewById<View>(R.id.next_button).performClick()
        Host.settle()
        pay(booking, "petr@example.com", "9001234567")
        return booking
    }

    /** The activities started since the last look; the queue is left empty. */
    fun started(screen: Activity): List<Intent> = generateSequence { shadowOf(screen).nextStartedActivity }.toList()

    fun get(url: String): Pair<String?, String> {
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        val body = (if (c.responseCode >= 400) c.errorStream else c.inputStream)?.readBytes()?.toString(Charsets.UTF_8) ?: ""
        return c.getHeaderField("Location") to body
    }

    /** The href of a link on a page. */
    fun link(page: String, id: String): String = Regex("id=\"$id\" href=\"([^\"]+)\"").find(page)!!.groupValues[1]

    /** What a WebView does on a link: asks its client, starts the page, follows redirects. */
    fun browse(web: WebView, start: String) {
        val client = shadowOf(web).webViewClient
        var url: String? = start
        while (url != null) {
            // A client that takes the link may load it itself.
            if (client.shouldOverrideUrlLoading(web, url) && shadowOf(web).lastLoadedUrl != url) return
            client.onPageStarted(web, url, null)
            url = get(url).first?.let { URL(URL(url), it).toString() }
        }
    }

    /** Taps a link of the page the WebView shows. */
    fun tapLink(web: WebView, id: String) {
        val url = shadowOf(web).lastLoadedUrl
        browse(web, URL(URL(url), link(get(url).second, id)).toString())
        Host.settle()
    }
}
