/*
 * Drives the scanner through Rides.scan and Rides.capture, feeding codes via onScannedForTest. It
 * checks the outcome on two sides: the checkout-multiple requests the server received and the
 * activities Robolectric recorded as started. Each started ride is taken from that queue with
 * Host.start, so the queue is empty again before the next scan.
 */
package ru.lorririx.volga.ui.scan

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
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.ride.RideActivity
import ru.lorririx.volga.ui.ride.Rides
import server.BackendServer
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** The QR scanner finds the vehicle of a scanned code and opens its ride; a code that is no ticket code is refused. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Every checkout request the server has received, in arrival order.
     */
    private fun checkouts() = server.received().filter { it.path().endsWith("tickets/checkout-multiple") }

    @Test
    fun aScannedCodeOpensTheRideOfItsVehicle() {
        Host.signIn(server)
        // The ticket host followed by a bare slash names no vehicle, so it is refused before any
        // checkout.
        val scan = Rides.scan(app.getString(R.string.ticket_host) + "/")
        assertEquals(listOf(app.getString(R.string.qr_code_invalid_error), app.getString(android.R.string.ok)),
            Rides.dialogTexts(scan, "error_qr_dlg"))
        assertTrue(checkouts().isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)

        val dialog = (scan as FragmentActivity).supportFragmentManager.findFragmentByTag("error_qr_dlg") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        // The same scanner accepts a new code once the error dialog is dismissed, and
        // onScannedForTest returns true for it.
        assertTrue(Rides.capture(scan).onScannedForTest(Rides.code("qr101")))
        Host.settle()
        val first = Host.start(shadowOf(app).nextStartedActivity)
        Host.settle()

        Rides.scan(Rides.code("qr1201"))
        val second = Host.start(shadowOf(app).nextStartedActivity)
        Host.settle()

        // Vehicle ids are cut from each request body between the vehicle_id key and the next
        // quote, giving one checkout per scan in scan order.
        assertEquals(listOf("qr101", "qr1201"), checkouts().map { it.body().substringAfter("\"vehicle_id\":\"").substringBefore('"') })
        assertTrue(first is RideActivity && second is RideActivity)
        assertTrue(Rides.texts(first.window.decorView).contains("Вокзал — Набережная, №1"))
        assertTrue(Rides.texts(second.window.decorView).contains("Северный микрорайон — Больница, №12"))
    }
}
