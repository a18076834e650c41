/*
 * Wraps transport repository queries on the io scheduler and keeps per-vehicle animation points in
 * the repository between calls. fetchVehicles maps each fetched vehicle through the marker mapper,
 * starting from that vehicle's previous point, and replaces the stored map with the new points.
 * advanceVehiclePoints steps every stored point forward, stores the result and emits it after a
 * 200 ms delay. resetVehiclePoints clears the store.
 */
package app.auth

import app.data.TransportRepository
import app.map.overlay.VehicleMarkerMapper
import app.map.render.VehicleViewData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Schedule
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.VehiclePoint
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TransportInteractor @Inject constructor(
    private val repository: TransportRepository,
    private val vehicleMapper: VehicleMarkerMapper
) {

    /**
     * Points are looked up by vehicle id, and a vehicle not seen before passes null to
     * updatePoint. The stored map is replaced, not merged, so vehicles missing from this list lose
     * their points: for example, stored ids A and B with fetched ids A and C leaves only A and C.
     */
    private fun mapVehicles(vehicles: List<Vehicle>): Observable<List<VehicleViewData>> = Observable.defer {
        val currentPoints = repository.getVehicles()
        val updatedPoints = mutableMapOf<String, VehiclePoint>()
        val vehiclesResult = vehicles.map { vehicle ->
            val point = vehicleMapper.updatePoint(vehicle, currentPoints[vehicle.id])
            updatedPoints[vehicle.id] = point
            vehicleMapper.buildVehicleModel(vehicle, point)
        }
        repository.setVehicles(updatedPoints)
        Observable.just(vehiclesResult)
    }

    /**
     * Deferred so the store is cleared only when the Completable is subscribed, not when this
     * method is called.
     */
    fun resetVehiclePoints(): Completable = Completable.defer {
        repository.setVehicles(emptyMap())
        Completable.complete()
    }

    /**
     * Запрашиваем остановки для указанной области
     */
    fun fetchStations(cords: MapAreaCords): Observable<List<Station>> = repository.getStationsInArea(cords)
        .subscribeOn(Schedulers.io())

    /**
     * Запрашиваем и сохраняем транспорт для указанной области
     */
    fun fetchVehicles(cords: MapAreaCords): Observable<List<VehicleViewData>> = repository.getVehiclesInArea(cords)
        .flatMap { mapVehicles(it) }
        .subscribeOn(Schedulers.io())

    fun getRoute(routeId: Long): Observable<Route> = repository.getRoute(routeId).subscribeOn(Schedulers.io())

    fun getRouteArrivals(routeId: Long): Observable<List<ArrivalRoute>> = repository.getRouteArrivals(routeId).subscribeOn(Schedulers.io())

    fun getRoutePath(routeId: Long): Observable<List<PathPoint>> = repository.getRoutePath(routeId).subscribeOn(Schedulers.io())

    fun getRoutes(): Observable<List<Route>> = repository.getRoutes().subscribeOn(Schedulers.io())

    fun getRoutesByStation(stationId: Long): Observable<List<Route>> = repository.getRoutesById(stationId).subscribeOn(Schedulers.io())

    fun getSchedules(routeId: Long, date: Date): Observable<List<Schedule>> = repository.getSchedulesForDate(routeId, date).subscribeOn(Schedulers.io())

    fun getStationArrivals(stationId: Long): Observable<List<ArrivalRoute>> = repository.getStationArrivals(stationId).subscribeOn(Schedulers.io())

    fun getVehicle(vehicleId: String): Observable<Vehicle> = repository.getVehicle(vehicleId).subscribeOn(Schedulers.io())

    fun getVehicleArrivals(vehicleId: String): Observable<List<Arrival>> = repository.getVehicleArrivals(vehicleId).subscribeOn(Schedulers.io())

    fun fetchVehiclesForRoute(routeId: Long): Observable<List<Vehicle>> = repository.getVehiclesByRoute(routeId).subscribeOn(Schedulers.io())

    /**
     * The read, step and write run on subscription, and the delay holds back only the emission by
     * STEP_DELAY. So the store is already updated 200 ms before subscribers get the map, and each
     * new subscription advances the points again.
     */
    fun advanceVehiclePoints(): Single<Map<String, VehiclePoint>> = Single.defer {
        val currentPoints = repository.getVehicles()
        val updatedPoints = currentPoints.map { (id, point) -> id to point.performStep() }.toMap()

        repository.setVehicles(updatedPoints)
        Single.just(updatedPoints.toMap())
    }
        .delay(STEP_DELAY, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())

    companion object {
        private const val STEP_DELAY = 200L
    }
}
