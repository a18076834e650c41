/*
 * Builds the journey panel from five found journeys and an empty query. It checks the endpoints,
 * the first three journeys with a button for the rest, and the steps, times, duration and fares of
 * the first journey.
 */
package app.map.overlay

import app.map.render.RouteQuery
import app.map.render.SearchPlateViewData.StepType
import app.util.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.SearchPath
import ru.lorririx.volga.model.SearchPathResult
import ru.lorririx.volga.model.Station
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** The journey panel built from the server's journeys: walks, rides, times, stations, fares. */
@RunWith(RobolectricTestRunner::class)
class PathViewMapperTest {
    private val mapper = PathViewMapper(ResourceHelper(RuntimeEnvironment.getApplication()))
    private val walk = Route(id = 0, vehicleTypeId = 0)

    /**
     * Times are placed tomorrow so that none of them is in the past, whenever the test runs.
     */
    private fun at(h: Int, m: Int) = Arrival(time = Date.from(LocalDate.now().plusDays(1).atTime(h, m).atZone(ZoneId.systemDefault()).toInstant()))
    private fun stop(name: String, h: Int, m: Int) = Station(name = name, arrival = at(h, m))

    /**
     * Each journey walks from Home, rides route 1 past three stops at start, +3 and +6 minutes,
     * waits, rides route 3 at +10 and +14, and then walks to Office. The fares are 32 to 35.
     */
    private fun journey(id: String, start: Int) = SearchPathResult(id, 32, 35, listOf(
        SearchPath(walk, listOf(Station(name = "Home"))),
        SearchPath(Route(id = 1, name = "1", vehicleTypeId = 2), listOf(stop("Station", 10, start), stop("Square", 10, start + 3), stop("Market", 10, start + 6))),
        SearchPath(walk, emptyList()),
        SearchPath(Route(id = 3, name = "3", vehicleTypeId = 3), listOf(stop("Park", 10, start + 10), stop("Port", 10, start + 14))),
        SearchPath(walk, listOf(Station(name = "Office"))),
    ))

    @Test
    fun journeysShowTheirRidesWalksTimesAndTheFirstThreeWithAMoreButton() {
        // The five journeys start 5 minutes apart: p0 at 10:00 and p4 at 10:20.
        val plate = mapper.buildPlate(RouteQuery(null, null), (0 until 5).map { journey("p$it", 5 * it) })

        // The query has no points, so the panel's ends are the first and last station names, Home
        // and Office.
        assertEquals("Home" to "Office", plate.from to plate.to)
        assertEquals(listOf("p0", "p1", "p2"), plate.routes.map { it.pathId })
        // The first journey is the selected one and is the only one that cannot be clicked.
        assertEquals(listOf(false, true, true), plate.routes.map { it.clickable })
        // Five journeys minus the three shown leaves 2 for the button.
        assertEquals("Ещё 2 варианта", plate.moreBtnLabel)
        val best = plate.routes[0]
        assertEquals(listOf(StepType.ON_FOOT, StepType.VEHICLE, StepType.WAITING, StepType.VEHICLE, StepType.ON_FOOT), best.routeItems.map { it.type })
        // Only the rides carry a route number; the walks and the wait have an empty one.
        assertEquals(listOf("", "1", "", "3", ""), best.routeItems.map { it.number })
        // The wait runs from Market at 10:06 to Park at 10:10, so it is 4 minutes.
        assertEquals("4 мин", best.routeItems[2].time)
        assertEquals("10:00—10:14", best.timeInterval)
        // 14 minutes from the first stop at 10:00 to the last at 10:14; the 5 stations are the 3
        // stops of route 1 plus the 2 of route 3.
        assertEquals("14 мин, 5 станций", best.duration)
        assertEquals("p0" to (32 to 35), plate.selectedPathId to (plate.minPrice to plate.maxPrice))
    }
}
