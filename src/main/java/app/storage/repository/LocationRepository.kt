/*
 * Caches Location models in the coupon table through couponDao, replacing the whole table on each
 * save.
 */
package app.storage.repository

import app.entity.LocationEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.room.AppDatabase
import javax.inject.Inject

class LocationRepository @Inject
internal constructor(private val database: AppDatabase) {

    fun getLocations(): Maybe<List<Location>> {
        return database.couponDao.getCoupons()
            .flatMap { if (it.isEmpty()) Maybe.empty() else Maybe.just(it.map { it.toLocation() }) }
    }

    fun saveLocations(locations: List<Location>): Completable {
        // Clearing before inserting makes a save a full replacement, so no location from an
        // earlier save survives.
        return database.couponDao.clearCoupons()
            .andThen(database.couponDao.insertCoupons(locations.map { LocationEntity.fromLocation(it) }))
    }
}
