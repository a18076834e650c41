/*
 * Provides vehicle lists from the vehicle repository; for nearby vehicles it fetches by location
 * only when the geo payment resource flag is set.
 */
package app.auth

import app.data.VehicleRepository
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.Point
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Vehicle
import javax.inject.Inject

class VehicleInteractor @Inject constructor(private val repo: VehicleRepository, private val rm: ResourceHelper) {

    private object TruePredicate : Predicate<Boolean> {
        override fun test(it: Boolean): Boolean = it
    }

    fun getVehicles(): Observable<List<Vehicle>> = repo.observeVehicles()

    /**
     * With the flag off, the filter drops the single value, so the stream completes empty with no
     * request. Results are published to the repository on the main thread, because doOnNext comes
     * after observeOn.
     */
    fun getNearbyVehicles(currentLocation: Point): Observable<List<Vehicle>> {
        val isEnabled = rm.getBoolean(R.bool.geo_payment_enabled)
        return Observable.just(isEnabled)
            .filter(TruePredicate)
            .flatMap { repo.getVehicles(currentLocation.latitude, currentLocation.longitude) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { vehicles -> repo.publishVehicles(vehicles) }
    }
}
