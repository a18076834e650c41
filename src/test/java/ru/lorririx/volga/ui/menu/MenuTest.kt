/*
 * Walks every item of the menu tab and records each item's title and what its click starts. Each
 * item is scrolled into view and settled so that its holder exists. An intent with a component is
 * started and must stay open. An intent without a component yields the scheme of the intent
 * wrapped in its EXTRA_INTENT. The results must match six screens and a mail scheme in order, and
 * the titles must end with DEV.
 */
package ru.lorririx.volga.ui.menu

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer

/** The menu tab: each item opens its screen; a build other than release adds the developer item. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun eachItemOpensItsScreen() {
        val root = Host.launch()
        Host.settle()
        // Child 4 of the bottom bar is the menu tab.
        root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(4).performClick()
        Host.settle()
        val recycler = root.findViewById<RecyclerView>(R.id.dashboardRecycler)
        val titles = ArrayList<String>()
        val opened = (0 until recycler.adapter!!.itemCount).map { i ->
            recycler.scrollToPosition(i)
            Host.settle()
            val item = recycler.findViewHolderForAdapterPosition(i)!!.itemView
            titles.add(item.findViewById<TextView>(android.R.id.title).text.toString())
            item.performClick()
            val next = shadowOf(app).nextStartedActivity
            if (next.component != null) assertFalse(Host.start(next).isFinishing)
            // For the support item the intent has no component, so the scheme of its wrapped
            // intent stands in the list instead of a class name.
            next.component?.className?.substringAfterLast('.') ?: next.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.scheme
        }
        assertEquals(listOf("HistoryActivity", "mailto", "SettingsActivity", "BmsActivity", "NewsActivity",
            "RenviDorListActivity", "DevSettingsActivity"), opened)
        // DEV is compared as a literal title, not as a string resource.
        assertEquals(listOf(R.string.menu_history, R.string.menu_support, R.string.menu_settings, R.string.menu_bms,
            R.string.menu_news, R.string.menu_blind).map { app.getString(it) } + "DEV", titles)
    }
}
