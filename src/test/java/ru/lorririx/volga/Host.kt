package ru.lorririx.volga

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import auth2.DeviceAccounts
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.lorririx.volga.services.BeaconService
import ru.lorririx.volga.ui.auth.AuthActivity
import server.BackendServer
import java.time.Duration

/** What the host (a device) does for the app under Robolectric: starts activities and binds services. */
object Host {

    /** Robolectric needs to be handed the bound service's binder. */
    fun bindBeaconService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, BeaconService::class.java)
        val service = Robolectric.buildService(BeaconService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, BeaconService::class.java), service.onBind(intent)
        )
    }

    private var booted: Any? = null

    /** A device creates the manifest's providers when the process starts; Robolectric only on demand. */
    private fun createProviders() {
        val app = RuntimeEnvironment.getApplication()
        if (booted === app) return
        booted = app
        // A new process starts with no initializer run; Robolectric keeps the static across tests.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    fun start(intent: Intent): Activity {
        createProviders()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts the passenger sees in a view, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view in a tree that shows exactly this text. */
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Lets Rx work on other threads finish and the main looper run what they post; [each] looks on after every step. */
    fun settle(each: () -> Unit = {}) {
        repeat(4) {
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            each()
        }
    }

    /** Signs a passenger in through the login screen with the code the backends' stand-in sent. */
    fun signIn(server: BackendServer, digits: String = "9991234567") {
        val app = RuntimeEnvironment.getApplication()
        DeviceAccounts.install()
        val auth = start(Intent(app, AuthActivity::class.java))
        auth.findViewById<EditText>(R.id.phoneText).setText(digits)
        auth.findViewById<Button>(R.id.requestCodeButton).performClick()
        settle()
        auth.findViewById<EditText>(R.id.codeText).setText(server.smsCode("7$digits"))
        auth.findViewById<Button>(R.id.btn_auth).performClick()
        settle()
    }

    /** Starts the launcher and follows the screens the app opens by itself (splash -> root). */
    fun launch(log: (String) -> Unit = {}): Activity {
        val app = RuntimeEnvironment.getApplication()
        bindBeaconService()
        var activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        repeat(3) {
            Thread.sleep(1500) // Rx timers run on real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            log("Opened: ${next.component?.className}")
            activity = start(next)
        }
        // The root shows the server's alert once; on a slow machine it comes later, over the next screen's dialogs.
        var waits = 20
        while (waits-- > 0 && ShadowDialog.getShownDialogs().none { it is AlertDialog }) {
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }
}
