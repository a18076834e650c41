/*
 * Tests the fares screen opened from the dashboard tile: the city list in the spinner, the
 * single-ride prices and passes for each city, and that the chosen city is kept. Changing the
 * spinner makes a new tariffs request carrying the city in a header. A second screen started fresh
 * must open on the same city, so the choice is stored somewhere beyond the first activity.
 */
package ru.lorririx.volga.ui.tariffs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import server.BackendServer

/** Fares from the dashboard's tile: the prices and passes of the city picked. */
@RunWith(RobolectricTestRunner::class)
class TariffsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()


    private fun openTariffs(): Activity {
        val root = Host.launch()
        Host.settle()
        (Host.find(root.window.decorView, app.getString(R.string.menu_tariffs))!!.parent as View).performClick()
        val screen = Host.start(shadowOf(app).nextStartedActivity)
        Host.settle()
        return screen
    }

    @Test
    fun pickedCityShowsItsPricesAndPassesAndIsKeptForNextTime() {
        val tariffs = openTariffs()
        val spinner = tariffs.findViewById<Spinner>(R.id.locationSpinner)
        // Spinner items in adapter order; the second one, index 1, is chosen below.
        assertEquals(listOf("Приволжск", "Заволжск"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        assertEquals(listOf("Наличными", "35 ₽", "Картой", "32 ₽"), Host.texts(tariffs.findViewById(R.id.singleRideRecycler)))
        val passes = Host.texts(tariffs.findViewById(R.id.passesView))
        assertTrue(passes.containsAll(listOf("10 поездок", "290 ₽", "60 поездок", "1620 ₽")))

        spinner.setSelection(1)
        Host.settle()
        // Prices switch to the second city's values once the new selection has been loaded.
        assertEquals(listOf("Наличными", "40 ₽", "Картой", "36 ₽"), Host.texts(tariffs.findViewById(R.id.singleRideRecycler)))
        assertEquals(listOf(app.getString(R.string.passes_empty_label)), Host.texts(tariffs.findViewById(R.id.passesView)))
        // The request must carry X-Location-ID of "2" for the second city.
        assertTrue(server.received().any { it.path().endsWith("tariffs") && it.header("X-Location-ID") == "2" })

        val again = Host.start(Intent(app, TariffsActivity::class.java))
        Host.settle()
        // A new activity opening on index 1 proves the selection was stored, not just held in the
        // first screen.
        assertEquals(1, again.findViewById<Spinner>(R.id.locationSpinner).selectedItemPosition)
        assertEquals(listOf("Наличными", "40 ₽", "Картой", "36 ₽"), Host.texts(again.findViewById(R.id.singleRideRecycler)))
    }
}
