/*
 * Turns a flat route list into Stop entries, one for each location, route name and vehicle type,
 * sorted inside each location by the number in the Stop name.
 */
package app.routes2

import app.model.Stop
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.Route

class RouteGrouper {

    /**
     * Compares only the digits of each name: "12A" gives 12 and "Route 3" gives 3, so 3 sorts
     * first. Names with no digits give null and sort before all others.
     */
    class RouteNumberComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            val a = (first as Stop).name.replace(Regex("\\D+"), "").toIntOrNull()
            val b = (second as Stop).name.replace(Regex("\\D+"), "").toIntOrNull()
            return compareValues(a, b)
        }
    }

    fun groupRoutes(routes: List<Route>, locations: List<Location>) : List<Stop> {
        fun buildGroup(e: Map.Entry<Pair<String, Int>, List<Route>>, stop: String?) : Stop =
            Stop(e.key.first,
                e.value.firstOrNull()?.title?: "",
                stop,
                e.key.second,
                e.value.map { it.id })

        // A route whose locationId has no matching location gets a null location name.
        val locationsMap = locations.associate { it.id to it.name }
        // First group by locationId
        val locationGroups = routes.groupBy { it.locationId }
        // Then group by name and vehicle type
        val nameGroups = locationGroups.mapValues { locationEntry ->
            locationEntry.value.groupBy { route ->
                Pair(route.name, route.vehicleTypeId)
            }
        }

        // Locations keep the order of their first route in the input, and only the groups inside
        // each location are sorted.
        val result = nameGroups.flatMap { locationEntry ->
            locationEntry.value
                .map { buildGroup(it, locationsMap[locationEntry.key]) }
                .sortedWith(RouteNumberComparator())
        }
        return result
    }
}
