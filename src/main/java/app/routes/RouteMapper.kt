/*
 * Builds route display data from route models and can fill in arrivals. toInfo and mapRoutes map
 * stations through StationMapper and then build the route entry. applyArrivals rewrites an
 * existing entry with per-station and nearest arrivals. groupByVehicleType buckets routes by
 * vehicle type, and the two comparators order routes by earliest arrival or by the number in their
 * name.
 */
package app.routes

import app.util.ResourceHelper
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.Route
import ui.viewdata.ArrivalViewData
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData

class RouteMapper(
        resources: ResourceHelper
) {
        private val arrivalMapper = ArrivalMapper(resources)
        private val stationMapper = StationMapper(resources)

        fun toInfo(
                route: Route,
                stationId: Long? = null,
                selected: Boolean = false
        ): RouteViewData {
                val stations = stationMapper.mapStations(route.stations, stationId)
                // Passes null for the route-level arrival; applyArrivals can set one on the
                // result.
                return buildRouteInfo(route, selected, stations, null)
        }

        /**
         * fromName is the first station's name, or empty when there are no stations. toName
         * prefers the route's end station name, then the last station's name, then empty.
         */
        private fun buildRouteInfo(
                route: Route,
                selected: Boolean,
                stations: List<StationViewData>,
                arrival: ArrivalViewData?
        ): RouteViewData =
                RouteViewData(
                        id = route.id,
                        name = route.name,
                        vehicleType = route.vehicleTypeId,
                        fromName = stations.firstOrNull()?.name.orEmpty(),
                        toName = route.endStationName ?: stations.lastOrNull()?.name.orEmpty(),
                        startEndTitle = route.startEndTitle,
                        stations = stations,
                        arrivals = arrival,
                        colorHex = route.colorHex,
                        selected = selected
                )

        /**
         * Compares only each route's first arrival time. compareValues treats null as lower than
         * any date, so routes with no arrivals or no time sort first.
         */
        internal class ArrivalTimeComparator : Comparator<ArrivalRoute> {
                override fun compare(
                        first: ArrivalRoute,
                        second: ArrivalRoute
                ): Int =
                        compareValues(first.arrivals.firstOrNull()?.time, second.arrivals.firstOrNull()?.time)
        }

        /**
         * Strips every non-digit and parses the rest, so "12А" compares as 12. Names without
         * digits, or with too many for Int, give null and sort first.
         */
        internal class RouteNameComparator : Comparator<RouteViewData> {
                override fun compare(
                        first: RouteViewData,
                        second: RouteViewData
                ): Int =
                        compareValues(
                                first.name.replace("""\D+""".toRegex(), "").toIntOrNull(),
                                second.name.replace("""\D+""".toRegex(), "").toIntOrNull()
                        )
        }

        fun applyArrivals(
                route: RouteViewData,
                arrivals: List<Arrival>
        ): RouteViewData {
                // If several arrivals share a station id, the last one wins.
                val stationArrivals = arrivals.associateBy { it.stationId }
                // Stations with no matching arrival, or whose arrival describes to null, are kept
                // unchanged.
                val stationsWithArrivals = route.stations.map { station ->
                        stationArrivals[station.id]?.let(arrivalMapper::describe)?.let(station::withArrival) ?: station
                }

                // Only the first arrival in the list is summarized, so an empty list sets the
                // route's arrival to null.
                val nearestArrival = arrivals.firstOrNull().let { arrivalMapper.summarize(listOfNotNull(it)) }

                return RouteViewData(
                        id = route.id,
                        name = route.name,
                        vehicleType = route.vehicleType,
                        fromName = route.fromName,
                        toName = route.toName,
                        startEndTitle = route.startEndTitle,
                        stations = stationsWithArrivals,
                        arrivals = nearestArrival,
                        colorHex = route.colorHex,
                        selected = route.selected
                )
        }

        /**
         * Sorts routes by earliest arrival and marks only the first resulting entry as selected.
         * Each route's full arrival list is summarized. A missing route becomes a default Route,
         * so every input still yields an entry.
         */
        fun mapRoutes(
                arrivalRoutes: List<ArrivalRoute>,
                stationId: Long?
        ): List<RouteViewData> =
                arrivalRoutes
                        .sortedWith(ArrivalTimeComparator())
                        .mapIndexed { index, arrivalRoute ->
                                val route = arrivalRoute.route ?: Route()
                                val stations = stationMapper.mapStations(route.stations, stationId)
                                val nearestArrival = arrivalMapper.summarize(arrivalRoute.arrivals)

                                buildRouteInfo(route, index == 0, stations, nearestArrival)
                        }

        /**
         * groupBy keeps keys in first-seen order and maps each route with toInfo, with no station
         * selection. Each group is then sorted by route number; sortedWith is stable, so equal
         * numbers keep input order.
         */
        fun groupByVehicleType(routes: List<Route>): Map<Int, List<RouteViewData>> =
                routes
                        .groupBy(Route::vehicleTypeId, { toInfo(it) })
                        .mapValues { (_, group) ->
                                group.sortedWith(RouteNameComparator())
                        }
}
