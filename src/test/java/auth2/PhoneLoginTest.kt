/*
 * Checks phone login end to end against a BackendServer. requestCode opens AuthActivity, types a
 * ten-digit number and asks for a code. The server records each request and remembers the SMS code
 * it issued, so a test can type the real code or a different one. Success is read from the
 * device's account manager: one account after a right code and none after a wrong one.
 */
package auth2

import android.accounts.AccountManager
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity
import server.BackendServer

/** Phone login: the code the server sent signs the passenger in. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the started activity after Host.settle, when the registration request has already
     * reached the server.
     */
    private fun requestCode() = Host.start(Intent(app, AuthActivity::class.java)).also {
        it.findViewById<EditText>(R.id.phoneText).setText("9991234567")
        it.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
    }

    private fun accounts() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))

    @Test
    fun theCodeFromTheServerSignsIn() {
        val activity = requestCode()
        val registration = server.received().last { it.path().endsWith("v2/registration") }
        // The ten digits typed are sent with a leading 7.
        assertTrue(registration.body().contains("\"79991234567\""))
        activity.findViewById<EditText>(R.id.codeText).setText(server.smsCode("79991234567"))
        activity.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()

        assertTrue(server.received().any { it.path().endsWith("v2/approve") })
        assertEquals(1, accounts().size)
    }

    @Test
    fun aWrongCodeLeavesThePassengerSignedOut() {
        val activity = requestCode()
        // Either "1111" or "0000" is used, whichever differs from the issued code, so this code is
        // always wrong.
        val wrong = if (server.smsCode("79991234567") == "0000") "1111" else "0000"
        activity.findViewById<EditText>(R.id.codeText).setText(wrong)
        activity.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()

        // A wrong code still reaches the approve endpoint, but no account is saved.
        assertTrue(server.received().any { it.path().endsWith("v2/approve") })
        assertEquals(0, accounts().size)
    }
}
