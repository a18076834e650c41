/*
 * Checks that two service tiles on the signed-in dashboard open their screens. openTile launches
 * the root, finds the view showing the tile's title and clicks that view's parent. It then starts
 * the activity the click requested and asserts that it did not finish at once. Each test signs in
 * before calling openTile. The intercity tile must open another module's MainActivity, and the BMS
 * tile must host a visible CashBackFragment in bms_fragment.
 */
package ru.lorririx.volga.ui.main

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.cashback.ui.CashBackFragment
import ru.lorririx.volga.R
import server.BackendServer

/** The dashboard's service tiles open the intercity module and the cashback (BMS) screen. */
@RunWith(RobolectricTestRunner::class)
class ServiceTilesTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()


    /** Taps the tile on the signed-in dashboard and starts the screen it asks for. */
    private fun openTile(titleRes: Int): Activity {
        val root = Host.launch()
        Host.settle()
        val title = Host.find(root.window.decorView, app.getString(titleRes))
        assertNotNull(title)
        (title!!.parent as View).performClick()
        // Under Robolectric a started activity is only recorded, so the intent is taken from the
        // shadow application and launched through Host.start.
        val screen = Host.start(shadowOf(app).nextStartedActivity)
        Host.settle()
        assertFalse(screen.isFinishing)
        return screen
    }

    @Test
    fun intercityTileOpensTheModulesMainScreen() {
        Host.signIn(server)
        val opened = openTile(R.string.main_dalrenex_title)
        // The check uses the class name as a string, since that activity comes from another
        // module.
        assertEquals("ru.dalrenex.core.features.MainActivity", opened.javaClass.name)
    }

    @Test
    fun bmsTileShowsTheCashbackModuleToASignedInPassenger() {
        Host.signIn(server)
        val bms = openTile(R.string.main_bms_title) as FragmentActivity
        val module = bms.supportFragmentManager.findFragmentById(R.id.bms_fragment)
        assertTrue(module is CashBackFragment)
        // isShown holds only if the fragment's view and all of its ancestors are visible.
        assertTrue(module!!.requireView().isShown)
    }
}
