/*
 * Passes RemoteMessage objects straight to PushService.onMessageReceived and onNewToken, as
 * Firebase delivers them, and checks their effect on notifications, the sign-in screen and the
 * requests BackendServer received. notification builds a message with the gcm.n notification
 * fields, and data builds one from plain keys. The first test shows that an ordinary push leaves
 * the code field alone, that a wrong code brings up an error dialog, and that a push carrying the
 * current code fills the field and signs in. The second test checks that the token is uploaded
 * only after sign-in, that a balance push reloads the balance, and that a school push opens its
 * screen.
 */
package ru.lorririx.volga.services.push

import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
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
import ru.lorririx.volga.ui.school.TalleVelActivity
import com.google.gson.JsonParser
import server.BackendServer

/** Messages handed to the app's messaging service, as Firebase delivers them. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Each call creates a new service instance without starting it; each test keeps one instance.
     */
    private fun service() = Robolectric.buildService(PushService::class.java).create().get()

    private fun notification(title: String, body: String) = RemoteMessage(Bundle().apply {
        // Together with the title and body keys, gcm.n.e makes RemoteMessage read the bundle as
        // carrying a notification.
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", body)
    })

    private fun data(vararg pairs: Pair<String, String>) = RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } })

    /**
     * Reads the notification posted with id 1; a newer one with the same id replaces it, so this
     * always gives the latest.
     */
    private fun shown() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1)

    private fun accounts() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))

    /**
     * Opens the sign-in screen and requests a code for 9991234567, so the server then holds a code
     * for 79991234567.
     */
    private fun requestCode() = Host.start(Intent(app, AuthActivity::class.java)).also {
        it.findViewById<EditText>(R.id.phoneText).setText("9991234567")
        it.findViewById<Button>(R.id.requestCodeButton).performClick()
        Host.settle()
    }

    @Test
    fun aLoginCodePushFillsTheCodeAndSignsIn() {
        val auth = requestCode() as FragmentActivity
        val code = auth.findViewById<EditText>(R.id.codeText)
        val push = service()
        push.onMessageReceived(notification("Новости", "Новый маршрут № 3"))
        Host.settle()
        assertEquals("Новости", shown().extras.getString("android.title"))
        // A push whose body carries no code leaves the code field empty, even though its
        // notification is shown.
        assertEquals("", code.text.toString())

        // Picks a code that is surely wrong: 11111 if the real code is 00000, and 00000 otherwise.
        code.setText(if (server.smsCode("79991234567") == "00000") "11111" else "00000")
        auth.findViewById<Button>(R.id.btn_auth).performClick()
        Host.settle()
        // The error dialog is the last child fragment of the activity's only fragment; single()
        // fails if the activity holds more than one fragment.
        val error = auth.supportFragmentManager.fragments.single().childFragmentManager.fragments.last() as DialogFragment
        assertEquals("Неверный код", error.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(0, accounts().size)

        val sent = server.smsCode("79991234567")
        push.onMessageReceived(notification("Вход", "Код для входа $sent: никому его не сообщайте"))
        Host.settle()
        assertEquals(sent, code.text.toString())
        assertEquals(1, accounts().size)
    }

    @Test
    fun balanceAndSchoolPushesReachTheirScreensAndANewTokenGoesToTheServer() {
        val push = service()
        // A token that arrives while signed out is not sent; it is sent once the passenger signs
        // in.
        push.onNewToken("token-signed-out")
        Host.settle()
        assertTrue(server.received().none { it.path().endsWith("notification-token") })

        // Reads the token field from the JSON body of the latest notification-token request;
        // last() throws if no such request was sent.
        fun token() = JsonParser.parseString(server.received().last { it.path().endsWith("notification-token") }.body()).asJsonObject["token"].asString
        Host.signIn(server)
        assertEquals("token-signed-out", token())
        push.onNewToken("token-2")
        Host.settle()
        assertEquals("token-2", token())

        Host.launch()
        Host.settle()
        // One more passengers/login request after the balance push shows that the push made the
        // app load the balance again.
        fun balanceLoads() = server.received().count { it.path().endsWith("passengers/login") }
        val before = balanceLoads()
        push.onMessageReceived(notification("Баланс", "Баланс пополнен: +50 ₽"))
        Host.settle()
        assertEquals(before + 1, balanceLoads())

        // A data-only message with title, body and screen keys still posts a notification with
        // that title.
        push.onMessageReceived(data("title" to "Школа", "body" to "Фото принято", "screen" to "SCHOOL_PHOTO"))
        Host.settle()
        assertEquals("Школа", shown().extras.getString("android.title"))
        // The notification's content intent is started as an activity, and that activity must then
        // ask to start TalleVelActivity.
        Host.start(shadowOf(shown().contentIntent).savedIntent)
        Host.settle()
        assertEquals(TalleVelActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
