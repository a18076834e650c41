/*
 * Saves a search for tomorrow between cities 100 and 101. It asks RidesRepository for pages of
 * rides from the local backend under several sorts, comparing rides by their departure times as
 * HH:mm. It then saves a filter and checks both the single ride that remains and the exact query
 * string of the last request. The module is created first, so the stored search and filter have
 * somewhere to live.
 */
package app.rides

import app.filters.FilterRepository
import app.filters.UserDataRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import paging.Page
import ru.dalrenex.core.DalrenexInitializer
import ru.dalrenex.core.model.City
import ru.dalrenex.core.model.Filter
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.StationInfo
import ru.lorririx.volga.Host
import server.BackendServer
import java.util.Calendar

/** The ride list's request: the stored search and filter become its parameters; the server answers with those rides, sorted. */
@RunWith(RobolectricTestRunner::class)
class RidesRepositoryTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    private fun city(id: Long) = City().apply { cityId = id }

    @Test
    fun filterAndSortBecomeTheQuery() {
        DalrenexInitializer().create(app)
        // The date is tomorrow, and the same Calendar is formatted with %tF into the expected
        // query as yyyy-MM-dd.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        UserDataRepository(app).saveUserData(UserData().apply {
            departCity = city(100); returnCity = city(101); departDate = day.time
        })
        val repo = RidesRepository.create(app)
        // Page index n asks for offset n × 20 and size 20. The result is collected in the
        // callback, and !! fails the test if none arrived after settling.
        fun rides(page: Int, sort: RideSort): List<String> {
            var departures: List<String>? = null
            repo.getRides(Page(page * 20, 20), sort).subscribe { r -> departures = r.rides.map { "%tR".format(it.datetimeStart) } }
            Host.settle()
            return departures!!
        }

        assertEquals(listOf("06:30", "08:00", "09:00", "13:15", "17:30", "18:40"), rides(0, RideSort.DEPARTURE))
        assertEquals(listOf("08:00", "17:30", "06:30", "09:00", "13:15", "18:40"), rides(0, RideSort.DURATION))
        // All six rides fit on the first page of 20, so page index 1 is empty.
        assertEquals(emptyList<String>(), rides(1, RideSort.DEPARTURE))

        // Prices up to 650 from the northern station, arriving from 11 to 20 o'clock.
        FilterRepository().saveFilter(Filter().apply {
            stationInfo = StationInfo().apply { stationId = "1002" }
            priceMax = 650; arrivalMinTime = 11; arrivalMaxTime = 20
        })
        // Only the 17:30 ride meets the station, the price cap of 650 and the arrival window
        // together.
        assertEquals(listOf("17:30"), rides(0, RideSort.PRICE))
        // The arrival window is sent in seconds, 11 × 3600 = 39600 and 20 × 3600 = 72000, and
        // offset 0 is sent as page=1.
        assertEquals("city_id_start=100&city_id_end=101&date=%tF&sort=price&sort_direction=asc&station_id_start=1002&price_max=650".format(day)
            + "&arrival_time_from=39600&arrival_time_till=72000&page=1&agent_id=volga-app", server.received().last().query())
    }
}
