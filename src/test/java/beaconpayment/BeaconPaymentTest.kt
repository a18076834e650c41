/*
 * Takes the dashboard root screen through paying in a vehicle. The tutorial dialog shows on first
 * open, permissions are granted, BeaconService is started by hand, and altbeacon's ranging
 * notifiers are fed fake beacons. The action button then opens a payment dialog listing the
 * vehicles seen, with a QR row last. The helpers work on the root activity's topmost
 * DialogFragment, and opened() reads Robolectric's queue of started activities. The second test
 * covers closing and rejecting the tutorial and paying by QR with no beacons.
 */
package beaconpayment

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.services.BeaconService
import ru.lorririx.volga.ui.cards.Cards
import server.BackendServer

/** Paying in a vehicle from the root's action button: the beacon tutorial, the vehicles its beacons name, the QR route. */
@RunWith(RobolectricTestRunner::class)
class BeaconPaymentTest {
    private val server = BackendServer()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Gives null when no dialog is shown, which is what assertNull checks after a dialog closes.
     */
    private fun dialog(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    private fun tap(a: Activity, id: Int) {
        // The view is looked up inside the topmost dialog, so this throws if no dialog is open.
        dialog(a)!!.requireView().findViewById<View>(id).performClick()
        Host.settle()
    }

    private fun actionButton(root: Activity) {
        root.findViewById<View>(R.id.rootBottomActionButton).performClick()
        Host.settle()
    }

    /** The passenger allows Bluetooth and location in the system's dialog. */
    private fun allow() = shadowOf(Cards.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    /** The vehicle rows of the payment dialog, the QR row last. */
    private fun vehicles(root: Activity) = Cards.rows(dialog(root)!!.requireView().findViewById<RecyclerView>(R.id.vehiclesRecycler))

    /**
     * Robolectric's nextStartedActivity takes the intent off its queue, so each call sees only
     * activities started since the last call.
     */
    private fun opened() = shadowOf(Cards.app).nextStartedActivity?.component?.className

    /** The beacon service as a device runs it: started (ranging), its binder handed to the root screen bound to it. */
    private fun startBeaconService() {
        val app = Cards.app
        val intent = Intent(app, BeaconService::class.java)
        // The service is created and started with startId 1, as the system would start it.
        val service = Robolectric.buildService(BeaconService::class.java, intent).create().startCommand(0, 1).get()
        // Every connection the app has bound gets the service's binder, so the root screen
        // receives what BeaconService reports.
        shadowOf(app).boundServiceConnections.forEach { it.onServiceConnected(ComponentName(app, BeaconService::class.java), service.onBind(intent)) }
        Host.settle()
    }

    /** What altbeacon hands the service when it ranges these vehicles' beacons (major: route, minor: vehicle). */
    private fun see(vararg minors: Int) {
        val uuid = "6a1c2f0e-5b3d-4c8e-9f70-2a4b6c8d0e11"
        // All beacons share the first two ids, and the third id is the vehicle number passed in.
        val beacons = minors.map { Beacon.Builder().setId1(uuid).setId2("1").setId3("$it").setRssi(-60).setTxPower(-59).build() }
        // Every registered ranging notifier gets the same list, as one ranging result with no
        // region.
        BeaconManager.getInstanceForApplication(Cards.app).rangingNotifiers.forEach { it.didRangeBeaconsInRegion(beacons.toMutableList(), null) }
        Host.settle()
    }

    @Test
    fun twoVehiclesSeenByTheirBeaconsAreOfferedAndTheChosenOneIsPaidForOnceThePurseHasMoney() {
        val root = Cards.dashboard(server)
        assertTrue(dialog(root) is BeaconTutorialDialog)
        // The tutorial must take up more than half the screen's width.
        assertTrue(dialog(root)!!.requireView().width > Cards.app.resources.displayMetrics.widthPixels / 2)
        allow()
        tap(root, R.id.okButton)
        assertNull(dialog(root))
        startBeaconService()
        // 102 is seen before 101, and the rows keep that order.
        see(102, 101)

        actionButton(root)
        // Paying with an empty purse opens the empty-balance dialog as a child of the payment
        // dialog. Its positive button leads to the operations screen.
        vehicles(root)[0].performClick()
        Host.settle()
        val empty = dialog(root)!!.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals(Cards.app.getString(R.string.empty_balance_dlg_msg), Cards.texts(empty.dialog!!.window!!.decorView)[0])
        (empty.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals("ru.lorririx.volga.ui.operations.OperationsActivity", opened())
        // The payment dialog is closed and the purse topped up before the second attempt.
        tap(root, R.id.closeButton)
        Cards.topUpPurse(10000)

        actionButton(root)
        // Once the permissions are granted, the action button goes straight to the payment dialog,
        // without the tutorial.
        assertTrue(dialog(root) is BeaconPaymentDialog)
        val rows = vehicles(root)
        // The fifth text of each vehicle row is its vehicle number.
        assertEquals(listOf("102", "101"), rows.dropLast(1).map { Cards.texts(it)[4] })
        assertEquals(listOf("Отсканировать QR-код"), Cards.texts(rows.last()))
        rows[1].performClick()
        Host.settle()
        assertEquals("ru.lorririx.volga.ui.ride.RideActivity", opened())
        // Tapping 101 opens the ride screen. The checkout request names that vehicle with a "qr"
        // prefix.
        assertTrue(server.received().last { it.path().endsWith("tickets/checkout-multiple") }.body().contains("\"vehicle_id\":\"qr101\""))
    }

    @Test
    fun theTutorialClosesRejectsToTheQrScannerAndAllowsAPaymentWithoutBeaconsByQr() {
        // The purse is topped up while the dashboard is being built.
        val root = Cards.dashboard(server) { Cards.topUpPurse(10000) }
        // Closing the tutorial with its close image starts no activity.
        tap(root, R.id.closeImage)
        assertNull(dialog(root))
        assertNull(opened())

        actionButton(root)
        assertTrue(dialog(root) is BeaconTutorialDialog)
        // Rejecting the tutorial sends the passenger to the QR scanner.
        tap(root, R.id.rejectButton)
        assertEquals("ru.lorririx.volga.ui.scan.ScanActivity", opened())

        actionButton(root)
        allow()
        tap(root, R.id.okButton)
        val rows = vehicles(root)
        // With no beacons seen, the only row is the QR one, and its link also opens the scanner.
        assertEquals(1, rows.size)
        rows[0].findViewById<View>(R.id.qrLink).performClick()
        Host.settle()
        assertEquals("ru.lorririx.volga.ui.scan.ScanActivity", opened())
    }
}
