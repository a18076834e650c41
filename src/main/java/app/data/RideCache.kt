/*
 * Holds the current rides and a vehicle id in memory for the app's lifetime, exposing them through
 * deferred Rx calls that run on subscribe. Station updates change the stored Ride objects in
 * place, so rides already returned by getRides see those changes too.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import app.util.Optional
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Station

@Singleton
class RideCache @Inject constructor() {

    /**
     * Copy-on-write, so forEach in the station updates walks a snapshot and is not disturbed by a
     * concurrent replaceRides.
     */
    private val ridesCache = CopyOnWriteArrayList<Ride>()

    private var vehicleId: String? = null

    fun clear() {
        ridesCache.clear()
        vehicleId = null
    }

    fun getFirstRide(): Single<Optional<Ride>> = Single.defer {
        // Wrapped in Optional because an empty cache gives null, which a Single cannot emit.
        Single.just(Optional(ridesCache.firstOrNull()))
    }

    fun getRides(): Single<List<Ride>> = Single.defer {
        Single.just(ridesCache.toList())
    }

    fun getVehicleIdOptional(): Single<Optional<String>> = Single.defer {
        Single.just(Optional(vehicleId))
    }

    fun replaceRides(ridesCache: List<Ride>): Completable = Completable.defer {
        this.ridesCache.run {
            clear()
            addAll(ridesCache)

            Completable.complete()
        }
    }

    fun applyEndStation(station: Station?) = Completable.defer {
        ridesCache.forEach {
            it.endStation = station
        }

        Completable.complete()
    }

    fun applyCurrentStation(station: Station?) = Completable.defer {
        ridesCache.forEach {
            it.currentStation = station
        }

        Completable.complete()
    }

    fun saveVehicleId(vehicleId: String): Completable = Completable.defer {
        this.vehicleId = vehicleId

        Completable.complete()
    }
}
