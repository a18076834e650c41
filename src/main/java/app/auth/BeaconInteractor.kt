package app.auth

import app.beacon.data.BeaconViewData
import app.beacon.data.BeaconViewDataMapper
import app.data.BeaconRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import ru.lorririx.volga.services.BeaconService

class BeaconInteractor @Inject constructor(private val repository: BeaconRepository) {

    private val mapper = BeaconViewDataMapper()

    // Vehicles already found, by beacon; a beacon seen again only gets its new readings.
    private val knownBeacons = ConcurrentHashMap<BeaconService.BeaconId, BeaconViewData>()

    /**
     * The vehicles of the beacons in range, in the order published; the latest list is replayed
     * to each new subscriber.
     */
    fun obtainVisibleBeacons(): Observable<List<BeaconViewData>> = repository.observeVehicles()

    /**
     * Looks up the vehicle of each new beacon (one server call per beacon) and publishes the list.
     * A beacon whose vehicle is not found is left out.
     */
    fun publishBeacons(beacons: List<BeaconService.VehicleBeacon>): Completable =
        Observable.fromIterable(beacons)
            .concatMapMaybe { findVehicle(it) }
            .toList()
            .doOnSuccess { repository.publishBeacons(it) }
            .ignoreElement()
            .subscribeOn(Schedulers.io())

    private fun findVehicle(beacon: BeaconService.VehicleBeacon): Maybe<BeaconViewData> {
        val known = mapper.updateFromBeacon(knownBeacons[beacon.id], beacon)
        if (known != null) {
            knownBeacons[beacon.id] = known
            return Maybe.just(known)
        }
        return repository.getVehicleByBeacon(beacon.id.uuid, beacon.id.major, beacon.id.minor, beacon.battery)
            .firstElement()
            .map { mapper.createFromVehicle(it, beacon) }
            .doOnSuccess { knownBeacons[beacon.id] = it }
            .onErrorComplete()
    }
}
