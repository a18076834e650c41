package ru.lorririx.volga.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Looper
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
import ru.lorririx.volga.ui.root.RootActivity
import ru.lorririx.volga.ui.scan.ScanActivity
import server.BackendServer
import java.time.Duration

/** A ticket link opened from outside: splash -> root with the scanner on top; any other link opens the root alone. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** Opens the link the way the system does (the manifest's filter picks the splash), then follows splash -> root. */
    private fun open(link: String): Intent? {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(view, 0)
        val splash = Host.start(view.setClassName(app, target?.activityInfo?.name ?: SplashActivity::class.java.name))
        Thread.sleep(1500) // the splash waits on real time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)
        val root = shadowOf(app).nextStartedActivity
        assertEquals(RootActivity::class.java.name, root.component?.className)
        Host.start(root)
        Host.settle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aTicketLinkOpensTheScannerOverTheRoot() {
        Host.bindBeaconService()
        val scan = open(server.baseUrl(BackendServer.Backend.MAIN) + "q/T-1001")!!
        assertEquals(ScanActivity::class.java.name, scan.component?.className)
        assertTrue(scan.extras!!.keySet().any { scan.extras!!.get(it).toString().endsWith("/q/T-1001") })

        assertNull(open("http://127.0.0.1:18080/news/1")?.takeIf { it.component?.className == ScanActivity::class.java.name })
    }
}
