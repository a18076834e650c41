/*
 * Gives beacon and vehicle lookups from the client API, plus an in-memory channel where beacon
 * view data is published and observed. The BehaviorSubject replays the latest published list to
 * each new observer, so late subscribers see the last list; before any publish they receive
 * nothing.
 */
package app.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import app.beacon.data.BeaconViewData
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.model.BeaconUuid
import ru.lorririx.volga.model.Vehicle

@Singleton
class BeaconRepository @Inject constructor(private val api: ClientApi) {

    private val beaconsSubject = BehaviorSubject.create<List<BeaconViewData>>()

    val beacons: Observable<List<BeaconUuid>>
        get() = api.getBeacons()

    fun getVehicleByBeacon(uuid: String, major: String, minor: String, instance: Int?): Observable<Vehicle> {
        return api.getVehicleByBeacon(uuid, major, minor, instance)
    }

    fun observeVehicles(): Observable<List<BeaconViewData>> {
        return beaconsSubject
    }

    fun publishBeacons(vehicles: List<BeaconViewData>) {
        beaconsSubject.onNext(vehicles)
    }

}
