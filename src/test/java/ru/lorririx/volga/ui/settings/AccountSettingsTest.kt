/*
 * Robolectric tests that drive the settings screen by tapping real views against a local
 * BackendServer. Outcomes are read from the AccountManager, the app's SQLite database,
 * SharedPreferences, the last dialog and the next started activity. Each test gets a freshly
 * started server in @Before, after a cached component is cleared, and the server is stopped in
 * @After. The companion's openMenuItem goes from launch to any menu entry, and DevSettingsTest
 * reuses it by passing an entry's text. Every tap that starts work is followed by Host.settle()
 * before an assertion reads its result.
 */
package ru.lorririx.volga.ui.settings

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import ru.lorririx.volga.ui.splash.SplashActivity
import server.BackendServer

/** Account settings, reached through the root screen's menu tab. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    /**
     * A new server per test instance, so no recorded requests or server-side state carry over
     * between tests.
     */
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // A device starts a new process, so the cashback module's graph is built anew with this application.
        Class.forName("app.cashback.di2.AppComponentProvider").getDeclaredField("component").apply { isAccessible = true }.set(null, null)
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    private fun accounts() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))

    /**
     * Opens the database read-only and closes it through use; queryNumEntries returns a Long,
     * which is why the empty case is compared with 0L.
     */
    private fun walletRows() = SQLiteDatabase.openDatabase(app.getDatabasePath("tcv_db").path, null, SQLiteDatabase.OPEN_READONLY)
        .use { DatabaseUtils.queryNumEntries(it, "WalletEntity") }

    /**
     * Shorthand for findViewById with the view type inferred from the call site, e.g.
     * view<TextView>(id).
     */
    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

    @Test
    fun aPassengerSeesTheAccountSwitchesCashbackAndSignsOut() {
        // The phone label checked below comes from the account this sign-in creates; without it
        // the screen shows the signed-out layout.
        Host.signIn(server)
        val settings = openMenuItem(R.string.menu_settings)
        assertEquals("+7 999 123-45-67", settings.view<TextView>(R.id.phoneLabel).text.toString())
        assertTrue(settings.view<TextView>(R.id.versionLabel).text.startsWith("Версия "))
        // The wallet table must have rows before sign-out, or the later check for zero rows would
        // pass without proving anything.
        assertTrue(walletRows() > 0)

        val bms = settings.view<CompoundButton>(R.id.bmsSwitch)
        val before = bms.isChecked
        settings.view<View>(R.id.bmsView).performClick()
        Host.settle()
        // The default passed to getBoolean is the old state, so if the click never wrote the key
        // the read returns before and the assert fails.
        assertEquals(!before, app.getSharedPreferences("default_storage", Context.MODE_PRIVATE).getBoolean("pref_setting_bms_main", before))

        val cashback = app.getSharedPreferences("CashBackPreferences", Context.MODE_PRIVATE)
        // commit writes synchronously, so both values are stored before logout; sign-out must then
        // reset them.
        cashback.edit().putBoolean("registered_to_bonus_program", true).putString("pref_device_key", "k1").commit()
        settings.view<View>(R.id.logoutBtn).performClick()
        Host.settle()
        // The negative button dismisses the confirmation, so the single account must still be
        // there.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.settle()
        assertEquals(1, accounts().size)

        settings.view<View>(R.id.logoutBtn).performClick()
        Host.settle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals(0, accounts().size)
        assertEquals(0L, walletRows())
        // The default of true means this passes only if sign-out wrote false explicitly.
        assertFalse(cashback.getBoolean("registered_to_bonus_program", true))
        // A null default means the key must be overwritten with an empty string, not removed; a
        // removed key would read back as null.
        assertEquals("", cashback.getString("pref_device_key", null))
        // After sign-out the app restarts from the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun deletingTheAccountNeedsTheTickAndTheServerForgetsThePassenger() {
        Host.signIn(server)
        val first = accounts().single().name
        val settings = openMenuItem(R.string.menu_settings) as FragmentActivity
        settings.view<View>(R.id.deleteAccountBtn).performClick()
        Host.settle()
        // The confirmation is taken as the last fragment added; requireView throws if that
        // fragment has no view yet.
        val dialog = (settings.supportFragmentManager.fragments.last() as DialogFragment).requireView()
        // The confirm button stays disabled until the checkbox is ticked, so one tap on the box
        // must enable it.
        assertFalse(dialog.findViewById<View>(R.id.confirmButton).isEnabled)
        dialog.findViewById<View>(R.id.confirmCheckBox).performClick()
        assertTrue(dialog.findViewById<View>(R.id.confirmButton).isEnabled)
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        Host.settle()

        // The server records each request, so this proves the delete call went out and did not
        // just clear local state.
        assertTrue(server.received().any { it.path().endsWith("passengers/delete") })
        assertEquals(0, accounts().size)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        Host.signIn(server)
        // Signing in again must give a different account name, showing the server dropped the old
        // passenger instead of returning it.
        assertNotEquals(first, accounts().single().name)
    }

    @Test
    fun aSignedOutUserIsOfferedTheLoginAndTheTermsOpen() {
        // No sign-in here, so the screen is in its signed-out state.
        val settings = openMenuItem(R.string.menu_settings)
        assertFalse(settings.view<View>(R.id.logoutBtn).isShown)
        assertFalse(settings.view<View>(R.id.deleteAccountBtn).isShown)
        settings.view<View>(R.id.loginBtn).performClick()
        Host.settle()
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        settings.view<View>(R.id.termsBtn).performClick()
        Host.settle()
        // The terms link is the site backend's base URL plus info/terms, and is opened as the data
        // of the next started activity.
        assertEquals(server.baseUrl(BackendServer.Backend.SITE) + "info/terms", shadowOf(app).nextStartedActivity.dataString)
    }

    companion object {

        /** Launches the app, opens the menu tab and taps the item with that title; returns the screen it opens. */
        fun openMenuItem(title: Int, text: String = RuntimeEnvironment.getApplication().getString(title)): Activity {
            val app = RuntimeEnvironment.getApplication()
            // Host.launch() returns the root activity whose bottom bar and dashboard are searched
            // below.
            val root = Host.launch()
            Host.settle()
            // The menu tab is taken as the fifth child of the bottom bar, so reordering the tabs
            // breaks every caller.
            root.findViewById<ViewGroup>(R.id.rootBottomBar).getChildAt(4).performClick()
            Host.settle()
            // text defaults to the string of title but is evaluated only when the caller omits it,
            // so callers passing their own text can pass 0 as the title; !! throws if no view with
            // that text is found.
            var item: View = Host.find(root.findViewById(R.id.dashboardRecycler), text)!!
            // Climbs from the matched text view to the row that is a direct child of the
            // RecyclerView, since the row takes the click; a chain with no RecyclerView ends in a
            // ClassCastException.
            while (item.parent !is RecyclerView) item = item.parent as View
            item.performClick()
            // The tap only records an intent in Robolectric, so the new screen is started by hand
            // from that intent.
            val screen = Host.start(shadowOf(app).nextStartedActivity)
            Host.settle()
            return screen
        }
    }
}
