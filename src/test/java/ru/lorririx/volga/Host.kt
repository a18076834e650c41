package ru.lorririx.volga

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.services.BeaconService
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

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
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
        return activity
    }
}
