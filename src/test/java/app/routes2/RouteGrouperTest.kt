/*
 * Checks that RouteGrouper turns raw routes into one picker entry per city, route number and
 * vehicle type, and that RouteSearch then filters those entries by name. The six routes each cover
 * a case. Ids 1 and 3 share city, number and type, so they merge. "12А" has a different name,
 * route "3" has another vehicle type, and route "2" is in the second city.
 */
package app.routes2

import app.routes.RouteSearch
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.Route

/** The route-number picker's list: routes grouped per city, number and vehicle type, then filtered. */
class RouteGrouperTest {

    @Test
    fun routesGroupByCityNumberAndTypeInNumberOrderAndTheFilterMatchesWholeTokens() {
        val routes = listOf(
            Route(id = 1, name = "12", title = "North — Hospital", locationId = 1, vehicleTypeId = 2),
            Route(id = 2, name = "3", title = "Works — Quay", locationId = 1, vehicleTypeId = 3),
            Route(id = 3, name = "12", title = "Hospital — North", locationId = 1, vehicleTypeId = 2),
            Route(id = 4, name = "1", title = "Station — Quay", locationId = 1, vehicleTypeId = 2),
            Route(id = 5, name = "12А", title = "Depot — Market", locationId = 1, vehicleTypeId = 3),
            Route(id = 6, name = "2", title = "Airport — Centre", locationId = 2, vehicleTypeId = 2),
        )
        val cities = listOf(Location(id = 1, name = "Privolzhsk"), Location(id = 2, name = "Zarechny"))
        val stops = RouteGrouper().groupRoutes(routes, cities)

        // City 1's entries come first, with "3" before "12", so numbers sort by value and not as
        // text. "12А" follows "12". The second city's "2" comes only after all of city 1.
        assertEquals(listOf("1", "3", "12", "12А", "2"), stops.map { it.name })
        // The merged entry keeps both ids in input order. Its secondary name is the first route's
        // title, and its description is the city name.
        assertEquals(listOf(1L, 3L), stops[2].getIds())
        assertEquals("North — Hospital" to "Privolzhsk", stops[2].secondName to stops[2].description)
        assertEquals("Zarechny", stops[4].description)

        val search = RouteSearch()
        // The expected results require a query to match a whole token. "12" finds both "12" and
        // "12А", and "12а" finds "12А" whatever the case. But "1" does not pick up "12", and a
        // number with no route gives an empty list.
        assertEquals(listOf("12", "12А"), search.search(stops, "12") { it.name }.map { it.name })
        assertEquals(listOf("12А"), search.search(stops, "12а") { it.name }.map { it.name })
        assertEquals(listOf("1"), search.search(stops, "1") { it.name }.map { it.name })
        assertEquals(emptyList<String>(), search.search(stops, "7") { it.name }.map { it.name })
    }
}
