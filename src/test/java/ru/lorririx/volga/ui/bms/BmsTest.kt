/*
 * Checks the BMS screen before and after sign-in. Opened from the dashboard entry titled
 * main_bms_title, it shows the sign-in prompt and hides the module. After signing in through
 * AuthActivity with the server's code, and a pause and resume, the two swap. Linking the account
 * then sends the signed-in phone to the CASHBACK backend without the passenger typing it.
 */
package ru.lorririx.volga.ui.bms

import android.view.View
import android.widget.Button
import android.widget.EditText
import auth2.DeviceAccounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import server.BackendServer

/** The BMS screen asks a signed-out passenger to sign in, and hosts the cashback module once signed in. */
@RunWith(RobolectricTestRunner::class)
class BmsTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()


    @Test
    fun aSignedOutPassengerIsAskedToSignIn() {
        val root = Host.launch()
        Host.settle()
        (Host.find(root.window.decorView, app.getString(R.string.main_bms_title))!!.parent as View).performClick()
        // setup runs create, start and resume with the intent the dashboard asked for, and the
        // controller is kept so the same activity can be paused and resumed later.
        val bms = Robolectric.buildActivity(BmsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        Host.settle()
        val module = bms.get().findViewById<View>(R.id.bms_fragment)
        val prompt = bms.get().findViewById<View>(R.id.unAuthView)
        assertTrue(prompt.isShown)
        assertFalse(module.isShown)

        bms.get().findViewById<View>(R.id.unAuthLoginButton).performClick()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, login.component!!.className)
        // Called before the sign-in screen starts, so that signing in can add its account.
        DeviceAccounts.install()
        val auth = Host.start(login)
        // The phone is typed without its leading 7; the server's code is read under 79991234567.
        auth.findViewById<EditText>(R.id.phoneText).setText("9991234567")
        auth.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
        auth.findViewById<EditText>(R.id.codeText).setText(server.smsCode("79991234567"))
        auth.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()

        // Sign-in happened on another screen, so the BMS activity is paused and resumed to return
        // to it before its views are checked again.
        bms.pause().resume()
        Host.settle()
        assertTrue(module.isShown)
        assertFalse(prompt.isShown)
        // the module trusts the phone just signed in with: linking registers it, no phone to type
        bms.get().findViewById<View>(R.id.linkAccount).performClick()
        Host.settle()
        // The request is matched by its backend and by the phone digits appearing in its body; the
        // body is not parsed.
        assertTrue(server.received().any { it.backend() == BackendServer.Backend.CASHBACK && it.body().contains("9991234567") })
    }
}
