/*
 * Fetches vehicles near a coordinate from the API and, separately, shares a list that callers
 * publish to every observer.
 */
package app.data

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.NIOKRApi
import ru.lorririx.volga.model.Vehicle

@Singleton
class VehicleRepository @Inject constructor(private val api: NIOKRApi) {

    /**
     * A BehaviorSubject replays the last published list to new observers, and before the first
     * publish they get nothing. getVehicles never feeds it.
     */
    private val vehiclesSubject = BehaviorSubject.create<List<Vehicle>>()

    fun getVehicles(latitude: Double, longitude: Double): Observable<List<Vehicle>> {
        return api.getVehicles(latitude = latitude, longitude = longitude)
    }

    fun observeVehicles(): Observable<List<Vehicle>> {
        return vehiclesSubject
    }

    fun publishVehicles(vehicles: List<Vehicle>) {
        vehiclesSubject.onNext(vehicles)
    }
}
