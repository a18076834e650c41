/*
 * A bound service that ranges Bluetooth beacons through AltBeacon and publishes a distance-sorted
 * list of nearby beacons to clients. onCreate registers a layout parser, with an extra-data
 * parser, on the application-wide BeaconManager. Each onStartCommand clears the list, installs a
 * single range notifier and starts ranging in a region that matches any beacon. Every ranging
 * round maps the seen beacons, merges them into beaconList by id, and ages out absent ones. It
 * then posts a copy through the binder's LiveData, which clients observe after binding.
 */
package ru.lorririx.volga.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Region
import java.util.Comparator

class BeaconService : Service() {

    /**
     * Returned to bound clients; liveData is filled with postValue because ranging callbacks need
     * not arrive on the main thread.
     */
    inner class BeaconBinder : Binder() {
        val liveData : MutableLiveData<List<VehicleBeacon>> = MutableLiveData()
    }

    private val beacons : BeaconBinder = BeaconBinder()

    /**
     * Survives across scan rounds so beacons can be aged out; replaced by an empty list on each
     * start command.
     */
    private var beaconList: MutableList<VehicleBeacon> = mutableListOf()

    /**
     * Null identifiers make the region match every beacon.
     */
    private val monitoringRegion: Region =
        Region(
            "myMonitoringUniqueId",
            null,
            null,
            null
        )

    private lateinit var beaconManager : BeaconManager

    override fun onCreate() {
        super.onCreate()
        beaconManager = BeaconManager.getInstanceForApplication(this)

        if (!beaconManager.isAnyConsumerBound()) {
            beaconManager.setEnableScheduledScanJobs(false)
        }

        val parser = BeaconParser()
            .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
        parser.addExtraDataParser(
            BeaconParser()
                .setBeaconLayout("x,m:2-3=0115,d:7-7,d:8-8")
        )

        beaconManager.getBeaconParsers().add(parser)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Starting again discards earlier beacons together with their ttl counts.
        beaconList = mutableListOf()

        // Clearing old notifiers first leaves one notifier per start, so repeated starts don't
        // post duplicate updates.
        beaconManager.removeAllRangeNotifiers()

        beaconManager.addRangeNotifier(object : RangeNotifier {
            override fun didRangeBeaconsInRegion(beacons: MutableCollection<Beacon>, region: Region?) {

                Log.d(TAG, "found beacons: ${beacons.size}")

                beacons.refreshBeacons()

                Log.d(TAG, "mapped beacons: ${this@BeaconService.beaconList.size}")

                // A copy is posted so observers never see later in-place changes to beaconList.
                this@BeaconService.beacons.liveData.postValue(ArrayList(this@BeaconService.beaconList))
            }
        })

        beaconManager.startRangingBeaconsInRegion(monitoringRegion)

        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    private fun MutableCollection<Beacon>.refreshBeacons() {
        val vehicleBeacons = map {

            Log.d(TAG, "id: ${it.getId1()} major: ${it.getId2()} minor: ${it.getId3()} name: ${it.getBluetoothName()} distance: ${it.getDistance()} " +
                    "battery: ${it.getDataFields().getOrNull(0)} temperature: ${it.getDataFields().getOrNull(1)}")

            // battery comes from the first data field and is null when the beacon carries none.
            VehicleBeacon(
                id = BeaconId(
                    it.getId1().toString(),
                    it.getId2().toString(),
                    it.getId3().toString()
                ),
                distance = it.getDistance(),
                battery = it.getDataFields().getOrNull(0)?.toInt()
            )
        }

        // Merging first replaces each seen beacon with a fresh object whose ttl is back at 5, so
        // expiry only ages beacons missing from this round.
        mergeBeacons(vehicleBeacons)
        expireBeacons(vehicleBeacons)

        if (beaconList.size > 1) {
            beaconList.sortWith(DistanceComparator())
        }
    }

    /**
     * contains uses VehicleBeacon.equals, which compares ids only. Example: a beacon unseen for
     * five straight rounds goes from ttl 5 down to 0 and is removed in the fifth round. Being seen
     * in between resets it to 5.
     */
    private fun expireBeacons(vehicleBeacons: List<VehicleBeacon>) {
        val iterator = beaconList.iterator()
        while (iterator.hasNext()) {
            val vehicleBeacon = iterator.next()
            if (!vehicleBeacons.contains(vehicleBeacon)) vehicleBeacon.ttl--
            if (vehicleBeacon.ttl <= 0) iterator.remove()
        }
    }

    /**
     * indexOf matches by id, so a beacon seen again is overwritten in place with its new distance
     * and battery. If one id appears twice in a round, the last one wins.
     */
    private fun mergeBeacons(vehicleBeacons: List<VehicleBeacon>) {
        vehicleBeacons.forEach { beacon ->
            val i = beaconList.indexOf(beacon)
            if (i>=0) {
                beaconList[i] = beacon
            } else {
                beaconList.add(beacon)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return beacons
    }

    /**
     * The beacon manager outlives the service, so ranging and the notifier that posts to this
     * service's liveData are stopped here.
     */
    override fun onDestroy() {
        beaconManager.stopRangingBeaconsInRegion(monitoringRegion)
        beaconManager.removeAllRangeNotifiers()
        super.onDestroy()
    }

    class DistanceComparator<T> : Comparator<T?> {
        override fun compare(a: T?, b: T?): Int {
            // Elements must be non-null VehicleBeacon or the cast throws; compareValues sorts
            // ascending, nearest beacon first.
            return compareValues((a as VehicleBeacon).distance, (b as VehicleBeacon).distance)
        }
    }

    /**
     * Identity is the BeaconId alone: equals and hashCode ignore distance, battery and ttl, which
     * lets merge and expiry track one beacon across rounds.
     */
    class VehicleBeacon(val id: BeaconId, val distance: Double, val battery: Int?) {
        // Number of scan rounds the beacon may go unseen before it is dropped
        var ttl: Int = 5

        override fun equals(other: Any?): Boolean {
            return id == (other as? VehicleBeacon)?.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "VehicleBeacon(id=$id, distance=$distance, battery=$battery)"
        }
    }

    /**
     * Equality over all three identifier strings; hashCode folds them with the multiplier 31, so
     * equal ids hash alike.
     */
    class BeaconId(val uuid: String, val major: String, val minor: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BeaconId) return false

            if (uuid != other.uuid) return false
            if (major != other.major) return false
            if (minor != other.minor) return false

            return true
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            result = 31 * result + major.hashCode()
            result = 31 * result + minor.hashCode()
            return result
        }

        override fun toString(): String {
            return "BeaconId(uuid=$uuid, major=$major, minor=$minor)"
        }
    }

    companion object {
        private const val TAG = "BeaconService"
    }
}
