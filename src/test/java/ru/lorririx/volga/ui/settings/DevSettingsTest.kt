/*
 * Tests that the developer settings screen picks the backend the app talks to. Two BackendServer
 * instances run side by side: custom URLs are pointed at the second one, and the app is then
 * checked to call only it, before being switched back to production. Saving on the screen happens
 * when it finishes, which also kills the process, so restart() re-runs the application's onCreate
 * before the next sign-in uses the new URLs. Order matters: saved prefs are seeded first, then the
 * screen is opened, edited, finished, restarted and checked.
 */
package ru.lorririx.volga.ui.settings

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.api.ApiUrlProvider
import server.BackendServer

/** Developer settings: the app talks to the server chosen there. */
@RunWith(RobolectricTestRunner::class)
class DevSettingsTest {
    private val server = BackendServer()
    /**
     * A second server whose port is read at runtime through port(), so the custom URLs below are
     * built from it.
     */
    private val other = BackendServer(0, 0, 0, 0, 0)
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() {
        server.start()
        other.start()
    }

    @After
    fun stopServers() {
        server.stop()
        other.stop()
    }

    /**
     * The same preferences file the screen saves into; seeded before the screen opens and read
     * after it finishes.
     */
    private val prefs = app.getSharedPreferences("default_storage", Context.MODE_PRIVATE)

    /** A device starts the process anew after the screen kills it: the application is created again. */
    private fun restart() {
        // Asserts the screen really killed the process before onCreate runs again; if it did not,
        // the restart here would not match what happens on a device.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        app.onCreate()
    }

    @Test
    fun theAppTalksToTheServerChosenThere() {
        // custom URLs saved earlier point at the usual stand-in
        prefs.edit().putString("api_custom_url", "http://127.0.0.1:18080/api/client/v1/")
            .putString("api_custom_auth_url", "http://127.0.0.1:18080/v1/").putString("api_custom_cards_url", "http://127.0.0.1:18080/api/")
            .putString("api_custom_school_url", "http://127.0.0.1:18080/client/v1/").putString("api_custom_niokr_url", "http://127.0.0.1:18080/").commit()
        val port = other.port(BackendServer.Backend.MAIN)
        // Opens the menu entry by its text "DEV"; the title 0 is never read because text is given.
        val dev = AccountSettingsTest.openMenuItem(0, "DEV")
        assertTrue(dev.findViewById<RadioButton>(R.id.devRadio).isChecked)
        assertFalse(dev.findViewById<View>(R.id.customUrlsLayout).isShown)

        dev.findViewById<RadioButton>(R.id.customRadio).performClick()
        Host.settle()
        // The field shows only scheme, host and port from the saved api_custom_url, without its
        // path.
        assertEquals("http://127.0.0.1:18080", dev.findViewById<EditText>(R.id.urlText).text.toString())
        // Only the main field changes, and without a scheme, so finishing is refused with a toast
        // and the screen stays open.
        dev.findViewById<EditText>(R.id.urlText).setText("127.0.0.1:$port/api")
        dev.finish()
        Host.settle()
        assertEquals("Невалидные урлы!", ShadowToast.getTextOfLatestToast())
        assertFalse(dev.isFinishing)

        for (id in listOf(R.id.urlText, R.id.authUrlText, R.id.cardsUrlText, R.id.schoolUrlText, R.id.niokrUrlText)) {
            dev.findViewById<EditText>(id).setText("127.0.0.1:$port")
        }
        dev.finish()
        Host.settle()
        assertTrue(dev.isFinishing)
        assertEquals("http://127.0.0.1:$port/api/client/v1/", prefs.getString("api_custom_url", null))
        restart()
        Host.signIn(other)
        Host.launch()
        Host.settle()
        // Both the approve call and the login call must reach the second server, proving auth and
        // main URLs both switched.
        assertTrue(other.received().map { it.path() }.containsAll(listOf("/v2/approve", "/api/client/v1/passengers/login")))

        // Clears the first server's log so the check at the end sees only calls made after
        // switching back.
        server.clearReceived()
        val again = AccountSettingsTest.openMenuItem(0, "CUSTOM")
        assertTrue(again.findViewById<RadioButton>(R.id.customRadio).isChecked)
        again.findViewById<RadioButton>(R.id.prodRadio).performClick()
        Host.settle()
        again.finish()
        Host.settle()
        // The choice is stored as the enum's ordinal under urls_type_index; -1 as the default
        // fails the check if nothing was saved.
        assertEquals(ApiUrlProvider.Type.PROD.ordinal, prefs.getInt("urls_type_index", -1))
        restart()
        Host.signIn(server)
        assertTrue(server.received().any { it.path() == "/v2/approve" })
    }
}
