package ru.lorririx.volga.services

import android.content.ComponentName
import android.content.Intent
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator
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
import ru.lorririx.volga.ui.root.RootActivity
import server.BackendServer

/** The beacon scanner bound by the root screen: what the beacon library ranges reaches the app, nearest first. */
@RunWith(RobolectricTestRunner::class)
class BeaconServiceTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()
    private val uuid = "6a1c2f0e-5b3d-4c8e-9f70-2a4b6c8d0e11"

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /** A device creates and starts the service the root asks for and hands the root its binder. */
    private fun hostTheService(): BeaconService.BeaconBinder {
        val intent = Intent(app, BeaconService::class.java)
        val service = Robolectric.buildService(BeaconService::class.java, intent).create().startCommand(0, 1).get()
        val binder = service.onBind(intent) as BeaconService.BeaconBinder
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, BeaconService::class.java), binder)
        return binder
    }

    /** A beacon as the library builds it from an advertisement: ids, signal strength and the battery data field. */
    private fun beacon(minor: Int, rssi: Int) = Beacon.Builder().setId1(uuid).setId2("1").setId3(minor.toString())
        .setRssi(rssi).setTxPower(-59).setDataFields(listOf(87L)).build()

    /** One ranging round, handed to the notifiers the app registered with the library. */
    private fun range(vararg beacons: Beacon) {
        val manager = BeaconManager.getInstanceForApplication(app)
        manager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(beacons.toMutableList(), Region("myMonitoringUniqueId", null, null, null)) }
        Host.settle()
    }

    private fun lookups() = server.received().filter { it.path().endsWith("vehicle-by-beacon") }.map { it.query() }

    @Test
    fun rangedBeaconsReachTheRootNearestFirst() {
        if (Beacon.getDistanceCalculator() == null) Beacon.setDistanceCalculator(CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992))
        val binder = hostTheService()
        Host.start(Intent(app, RootActivity::class.java))
        Host.settle()

        range(beacon(103, -80), beacon(101, -55))
        assertEquals(listOf("101", "103"), binder.liveData.value!!.map { it.id.minor })
        assertEquals(87, binder.liveData.value!!.first().battery)
        // the root looks each one up on the server, nearest first
        assertEquals(listOf("101", "103"), lookups().map { Regex("beacon_minor=(\\d+)").find(it!!)!!.groupValues[1] })

        // a beacon no vehicle carries is still reported (the server answers that it knows none); an unseen
        // one goes on its fifth missed round
        range(beacon(101, -55), beacon(999, -50))
        assertEquals(listOf("999", "101", "103"), binder.liveData.value!!.map { it.id.minor })
        repeat(3) { range(beacon(101, -55)) }
        assertEquals(listOf("999", "101", "103"), binder.liveData.value!!.map { it.id.minor })
        range(beacon(101, -55))
        assertEquals(listOf("999", "101"), binder.liveData.value!!.map { it.id.minor })
        assertTrue(lookups().count { it!!.contains("beacon_minor=999") } >= 1)
    }
}
