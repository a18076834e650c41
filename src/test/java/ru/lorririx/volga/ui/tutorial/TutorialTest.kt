/*
 * Tests the tutorial screens reached from the dashboard's info icons and from the settings
 * screen's intro button. pageThrough taps the button on the fully visible page and records that
 * page's index until the activity finishes, so the list of indices shows both page count and
 * order. Each tutorial is started by hand from the intent its button records.
 */
package ru.lorririx.volga.ui.tutorial

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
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
import ru.lorririx.volga.ui.settings.SettingsActivity
import server.BackendServer

/** The dashboard's info icons open the wallet and cards explainers, settings the intro; their buttons page through to the end. */
@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Taps the shown page's button until the explainer closes; returns the pages seen. */
    private fun pageThrough(tutorial: Activity, button: Int = R.id.action_button): List<Int> {
        val recycler = tutorial.findViewById<RecyclerView>(R.id.tutorialRecycler)
        val seen = ArrayList<Int>()
        // The cap of 10 ends the loop if the button never closes the screen, so the test fails on
        // the page list rather than hanging.
        while (!tutorial.isFinishing && seen.size < 10) {
            // Returns -1 when no page is fully visible; findViewHolderForAdapterPosition then
            // gives null and the !! below throws.
            val shown = (recycler.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            seen.add(shown)
            recycler.findViewHolderForAdapterPosition(shown)!!.itemView.findViewById<Button>(button).performClick()
            Host.settle()
        }
        return seen
    }

    @Test
    fun explainersOpenFromTheDashboardAndPageToTheirEnd() {
        Host.signIn(server)
        val root = Host.launch()
        Host.settle()
        root.findViewById<View>(R.id.mobileView).findViewById<View>(R.id.infoIcon).performClick()
        val wallet = Host.start(shadowOf(app).nextStartedActivity)
        // The wallet explainer has two pages, and tapping the second one's button closes it.
        assertEquals(listOf(0, 1), pageThrough(wallet))

        root.findViewById<View>(R.id.cardsView).findViewById<View>(R.id.infoIcon).performClick()
        val cards = Host.start(shadowOf(app).nextStartedActivity)
        // The cards explainer has a single page, so one tap closes it.
        assertEquals(1, cards.findViewById<RecyclerView>(R.id.tutorialRecycler).adapter!!.itemCount)
        assertEquals(listOf(0), pageThrough(cards))

        // the intro, from the settings screen's button
        val settings = Host.start(Intent(app, SettingsActivity::class.java))
        settings.findViewById<View>(R.id.tutorialIntroBtn).performClick()
        Host.settle()
        val intro = Host.start(shadowOf(app).nextStartedActivity)
        val pages = intro.findViewById<RecyclerView>(R.id.tutorialRecycler).adapter!!.itemCount
        assertTrue(pages > 1)
        // Each intro page must be seen once, in order from 0, before the screen closes.
        assertEquals((0 until pages).toList(), pageThrough(intro, R.id.nextBtn))
    }
}
