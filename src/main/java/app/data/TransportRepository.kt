/*
 * Fronts ClientApi for stations, routes, vehicles, arrivals, schedules and path search, and
 * SearchHistoryRepository for locally stored search points used as suggestions. Most methods pass
 * their arguments to one API call and return its result unchanged. There are two in-memory caches:
 * a vehicle map keyed by string id and the latest path search results. Each is filled only through
 * its setter, which swaps the whole contents. Getters and setters are synchronized on the
 * repository instance, so one synchronized get or set never interleaves with another.
 */
package app.data

import app.entity.SearchHistoryEntity
import app.model.PlaceItem
import app.storage.repository.SearchHistoryRepository
import app.util.formatIsoDate
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.request.PathsByIdRequest
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Schedule
import ru.lorririx.volga.model.SearchHistoryPoint
import ru.lorririx.volga.model.SearchPathResult
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.VehiclePoint

@Singleton
class TransportRepository @Inject constructor(
    private val api: ClientApi,
    private val local: SearchHistoryRepository,
) {

    /**
     * Replaced wholesale by setVehicles, so an id absent from the new map drops out of the cache.
     */
    private val vehicles = ConcurrentHashMap<String, VehiclePoint>()

    private val searchResults = CopyOnWriteArrayList<SearchPathResult>()

    /**
     * Only the local history store is cleared; the vehicle map and search results held here stay
     * as they are.
     */
    fun clearCache() = local.clearAll()

    fun getCoordinatesPath(
        fromLat: Double,
        fromLng: Double,
        toLat: Double,
        toLng: Double,
        startPointName: String,
        endPointName: String,
        startPointSecondName: String,
        endPointSecondName: String,
        startPointId: Int,
        endPointId: Int,
        isOptimizable : Boolean,
        exceptDate : Boolean
    ) =
        api.coordinatesPath(
            fromLat,
            fromLng,
            toLat,
            toLng,
            startPointName,
            endPointName,
            startPointSecondName,
            endPointSecondName,
            startPointId,
            endPointId,
            isOptimizable,
            exceptDate,
        )

    fun searchStations(query: String) = api.getStations(query)

    fun getStationsInArea(cords: MapAreaCords) =
        with(cords) { api.getStations(leftLng, topLat, rightLng, bottomLat) }

    fun getVehiclesByRoute(id: Long) = api.getVehiclesByRoute(id)

    fun getVehiclesInArea(cords: MapAreaCords) =
        with(cords) { api.getVehicles(leftLng, topLat, rightLng, bottomLat, 180) }

    /**
     * Suggestions come from the local history store, not the network, and each item carries
     * headerName. The store hands out its first page (five points) whatever the limit.
     */
    fun getLastSearchSuggestions(headerName: String, limit: Int): Observable<List<PlaceItem>> =
        local
            .getPoints(0)
            .map(SuggestionMapper(headerName)::apply)
            .toObservable()

    fun getRoute(id: Long) = api.getRoute(id)

    fun getRouteArrivals(id: Long) = api.getRouteArrivals(id)

    fun getRoutePath(id: Long) = api.getRoutePath(id)

    fun getRoutes() = api.getRoutes()

    fun getRoutesById(id: Long) = api.getRoutes(id)

    fun getSchedulesForDate(id: Long, date: Date) =
        api.getSchedules(id, date.formatIsoDate())

    /**
     * This history comes from the API, whereas getLastSearchSuggestions reads the local store.
     */
    fun getSearchHistory() = api.searchHistory()

    @Synchronized
    fun getSearchResults(): Observable<List<SearchPathResult>> = Observable.just(searchResults)

    fun getStationArrivals(id: Long) = api.getStationArrivals(id, 3)

    fun getVehicle(id: String) = api.getVehicle(id)

    fun getVehicleArrivals(id: String) = api.getVehicleArrivals(id)

    @Synchronized
    fun getVehicles() = vehicles

    fun saveSearchHistory(points: List<SearchHistoryPoint>) = local.replaceAll(points)

    @Synchronized
    fun setSearchResults(result: List<SearchPathResult>) {
        // Synchronization keeps this clear-then-fill pair from interleaving with getSearchResults
        // or another setSearchResults call.
        searchResults.clear()
        searchResults.addAll(result)
    }

    @Synchronized
    fun setVehicles(vehiclesMap: Map<String, VehiclePoint>) {
        vehicles.clear()
        vehicles.putAll(vehiclesMap)
    }

    fun updateStationsPath(ids: List<String>) = api.updateStationsPath(PathsByIdRequest(ids))

    /**
     * Implements the RxJava Function interface so apply can be passed to map; each history entity
     * becomes a PlaceItem tagged with headerName, in the same order.
     */
    private class SuggestionMapper(private val headerName: String) :
        Function<List<SearchHistoryEntity>, List<PlaceItem>> {

        override fun apply(points: List<SearchHistoryEntity>): List<PlaceItem> =
            points.map { it.toSearchItem(headerName) }
    }
}
