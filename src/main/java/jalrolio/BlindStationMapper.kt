/*
 * Builds the per-station rows of a route screen. toStations wraps the stations, assignVehicles
 * adds arrival and vehicle data to new rows, and markNearestStation flags the station closest to a
 * location. assignVehicles copies isCurrent into each new row, while markNearestStation changes
 * that flag in place on the list it is given.
 */
package jalrolio

import app.routes.ArrivalMapper
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.Vehicle
import ui.viewdata.RouteViewData

class BlindStationMapper(rm: ResourceHelper) {
    private val arrivalMapper = ArrivalMapper(rm)

    fun toStations(route: RouteViewData): List<BlindStationViewData> {
        return route.stations
                .map { BlindStationViewData(it) }
    }

    fun assignVehicles(
            stations: List<BlindStationViewData>,
            vehicles: List<Vehicle>,
            arrivals: List<ArrivalRoute>
    ): List<BlindStationViewData> {

        // Only the first arrival of each route is described, so each route needs at least one
        // arrival or first() throws. When two descriptions share a station id, associateBy keeps
        // the last one.
        val arrivalViewData = arrivals.map { arrivalMapper.describeCompact(it.arrivals.first()) }
        val arrivalsByStation = arrivalViewData.associateBy { it?.stationId }
        // A vehicle heading to a station is shown at the station before it
        val stationIdToNext = stations.mapIndexed { i, station ->
            val next = stations.getOrNull(i - 1) ?: station
            station.station.id to next.station.id
        }.toMap()

        // A vehicle whose next station is not on this route gets the null key and matches no row.
        // If two vehicles land on the same station, the later one wins.
        val vehicleByStations = vehicles.associateBy { stationIdToNext[it.nextStationId] }

        return stations.map {
            BlindStationViewData(it.station,
                    arrivalsByStation[it.station.id],
                    vehicleByStations[it.station.id],
                    it.isCurrent)
        }
    }

    fun markNearestStation(stations: List<BlindStationViewData>, location: Point): List<BlindStationViewData> {
        val thresholdMeters = 300.0
        var nearestStationId = -1L
        var nearestDistance = Double.MAX_VALUE
        stations.forEach { sv ->
            sv.isCurrent = false
            val distance = Geo.distance(Point(sv.station.lat, sv.station.lng), location)
            // Comparing with the smaller of the best distance and 300 m rejects anything farther
            // than 300 m and keeps the first of equal distances. For distances 450, 120, 80 the
            // choice goes none, then 120, then 80.
            if (distance < Math.min(nearestDistance, thresholdMeters)) {
                nearestStationId = sv.station.id
                nearestDistance = distance
            }
        }

        if (nearestStationId >= 0) {
            stations.forEach { if (it.station.id == nearestStationId) it.isCurrent = true }
        }
        return stations
    }
}
