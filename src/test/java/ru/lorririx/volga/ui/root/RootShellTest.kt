/*
 * Launches the root activity through Host and checks two behaviours that share one
 * SharedPreferences file. The first is tab paging with back navigation. The second is the rate-app
 * prompt, whose next show time is stored as epoch milliseconds under pref_rate_app_show_time. The
 * prompt part moves that time into the past and then restarts the activity.
 */
package ru.lorririx.volga.ui.root

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The root screen: its tabs with their back history, and the rate-app prompt on its schedule. */
@RunWith(RobolectricTestRunner::class)
class RootShellTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs by lazy { app.getSharedPreferences("default_storage", Context.MODE_PRIVATE) }

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Null when no dialog with that tag is attached to the fragment manager.
     */
    private fun rateDialog(root: FragmentActivity) = root.supportFragmentManager.findFragmentByTag("RateAppDialog") as DialogFragment?

    @Test
    fun tabsPageWithBackHistoryAndTheRatePromptComesWhenDue() {
        val root = Host.launch() as FragmentActivity
        Host.settle()
        // the first start only schedules the prompt a day ahead
        assertNull(rateDialog(root))
        // The check uses a 23-hour margin so that the time spent starting up cannot fail it.
        assertTrue(prefs.getLong("pref_rate_app_show_time", 0) > System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS * 23)

        val pager = root.findViewById<ViewPager2>(R.id.pager)
        val bar = root.findViewById<ViewGroup>(R.id.rootBottomBar)
        // Bottom bar children map to pager pages by position, so child 3 opens page 3, which holds
        // the news list.
        bar.getChildAt(3).performClick()
        Host.settle()
        assertEquals(3, pager.currentItem)
        assertTrue(root.findViewById<View>(R.id.newsRecycler).isShown)
        bar.getChildAt(4).performClick()
        Host.settle()
        assertEquals(4, pager.currentItem)
        // Back walks the tab history 0, 3, 4 in reverse: from 4 it returns to 3, and from 3 it
        // returns to the first tab.
        root.onBackPressed()
        assertEquals(3, pager.currentItem)
        root.onBackPressed()
        assertEquals(0, pager.currentItem)

        // when due, the next start shows the prompt; "no" moves it twelve weeks on
        prefs.edit().putLong("pref_rate_app_show_time", System.currentTimeMillis() - 1000).commit()
        val again = Host.start(Intent(app, RootActivity::class.java)) as FragmentActivity
        Host.settle()
        val dialog = rateDialog(again)!!
        dialog.requireView().findViewById<View>(R.id.declineButton).performClick()
        Host.settle()
        assertTrue(dialog.requireView().findViewById<View>(R.id.supportContent).isShown)
        // Eleven weeks leaves a margin under the twelve weeks the prompt is moved by.
        assertTrue(prefs.getLong("pref_rate_app_show_time", 0) > System.currentTimeMillis() + 11 * DateUtils.WEEK_IN_MILLIS)
    }
}
