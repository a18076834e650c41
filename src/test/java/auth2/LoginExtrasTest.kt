/*
 * Drives AuthActivity, opened with arguments naming the settings screen, against a BackendServer.
 * RxJava's computation scheduler is swapped for a TestScheduler, so the SMS resend countdown moves
 * only when the test advances the clock. The flow is a too-short number and its error dialog, then
 * a valid number with a 30-second countdown. The resend is followed by a one-minute countdown, and
 * the code then creates the account, finishes the activity and starts SettingsActivity. Each step
 * calls Host.settle so posted UI work runs before the checks.
 */
package auth2

import android.accounts.AccountManager
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.nav.Screen
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import ru.lorririx.volga.ui.settings.SettingsActivity
import server.BackendServer
import java.util.concurrent.TimeUnit

/** Phone login asked for by a screen: the resend timer, the account saved, the screen that asked opens. */
@RunWith(RobolectricTestRunner::class)
class LoginExtrasTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()
    private val clock = TestScheduler()

    @Before
    fun start() {
        // the countdown's one-second ticks run on this clock
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Installed before any login, because saving the account goes through the account
        // manager's service.
        DeviceAccounts.install()
        server.start()
    }

    @After
    fun stop() {
        server.stop()
        // Resetting restores the real schedulers, so the test clock does not leak into other
        // tests.
        RxJavaPlugins.reset()
    }

    @Test
    fun theResendTimerRunsAndTheScreenThatAskedOpensAfterLogin() {
        val auth = Host.start(Intent(app, AuthActivity::class.java).putExtras(AuthActivity.createArguments(Screen.SettingsScreen))) as FragmentActivity
        // Five digits are too few for a number and are refused with an error dialog.
        auth.findViewById<EditText>(R.id.phoneText).setText("99912")
        auth.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
        // The error dialog is the last child fragment of the activity's single fragment.
        val error = auth.supportFragmentManager.fragments.single().childFragmentManager.fragments.last() as DialogFragment
        assertEquals("Неверный номер телефона", error.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        error.dismiss()

        auth.findViewById<EditText>(R.id.phoneText).setText("9991234567")
        auth.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
        val resend = auth.findViewById<Button>(R.id.repeatSmsBtn)
        assertFalse(resend.isEnabled)
        assertEquals(app.getString(R.string.sms_repeat_arg_btn, "00:30"), resend.text.toString())
        // After 10 of 30 seconds the label reads 00:20. Another 21 seconds brings the total to 31,
        // past the end, so the button is enabled.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        Host.settle()
        assertEquals(app.getString(R.string.sms_repeat_arg_btn, "00:20"), resend.text.toString())
        clock.advanceTimeBy(21, TimeUnit.SECONDS)
        Host.settle()
        assertTrue(resend.isEnabled)
        resend.performClick()
        Host.settle()
        val again = server.received().last { it.path() == "/v2/registration" }
        // The resend must go out with try_notification false, and the server must have issued a
        // code for the number with the 7 prefix.
        assertTrue(again.body().contains("\"try_notification\":false"))
        assertTrue(server.smsCode("79991234567") != null)
        // After a resend the wait restarts at one minute, not 30 seconds.
        assertEquals(app.getString(R.string.sms_repeat_arg_btn, "01:00"), resend.text.toString())
        assertFalse(resend.isEnabled)

        auth.findViewById<EditText>(R.id.codeText).setText(server.smsCode("79991234567"))
        auth.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()
        assertEquals(1, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).size)
        assertTrue(auth.isFinishing)
        // The screen named in the arguments opens once login ends.
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
