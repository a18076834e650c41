/*
 * Builds the search result plate from a list of search path results. Each result becomes a route
 * item with a time range, a duration and a station count, and one chosen result also supplies its
 * station legs. buildPlate shows the first three results with the first one selected.
 * buildPlateWithSelection lists all results and marks one by pathId, buildSingleVariantPlate shows
 * one result, and refreshPlate rebuilds an existing plate from fresh results while keeping its
 * flags. Legs are classified by comparing route vehicleTypeId with VEHICLE_WALK, so a leg without
 * a route counts as a vehicle leg here.
 */
package app.map.overlay

import app.map.render.RouteQuery
import app.map.render.SearchPlateViewData
import app.map.render.SearchPlateViewData.Route
import app.map.render.SearchPlateViewData.RouteItem
import app.map.render.SearchPlateViewData.StationsSectorItem
import app.map.render.SearchPlateViewData.StepType
import app.routes.ArrivalMapper
import app.routes.StationMapper
import app.util.DateUtils2
import app.util.ResourceHelper
import app.util.formatTime
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.SearchPath
import ru.lorririx.volga.model.SearchPathResult

class PathViewMapper(
    private val resources: ResourceHelper
) {
    private val stationNames = StationMapper(resources)
    private val timeFormatter = ArrivalMapper(resources)

    /**
     * Falls back to the first station of the first leg, or to an empty string when there are no
     * legs or stations; lastStationName mirrors this from the end.
     */
    private fun firstStationName(title: String?, legs: List<StationsSectorItem>) =
        title ?: legs.firstOrNull()?.stations?.firstOrNull()?.name.orEmpty()

    private fun lastStationName(title: String?, legs: List<StationsSectorItem>) =
        title ?: legs.lastOrNull()?.stations?.lastOrNull()?.name.orEmpty()

    private fun buildSearchItem(
        result: SearchPathResult,
        managed: Boolean,
        shouldScrollTo: Boolean,
        isSelected: Boolean = false,
    ): Route {
        // Times run from the first station of the first vehicle leg to the last station of the
        // last vehicle leg, so leading and trailing walks are left out; with no vehicle leg both
        // arrivals are null.
        val firstVehicle = result.path.firstOrNull { it.isVehicle }
        val fromArrival = firstVehicle?.stations?.firstOrNull()?.arrival
        val lastVehicle = result.path.lastOrNull { it.isVehicle }
        val toArrival = lastVehicle?.stations?.lastOrNull()?.arrival
        // managed becomes clickable and shouldScrollTo becomes dim, which refreshPlate reads back
        // to rebuild the item with the same flags.
        return Route(
            pathId = result.pathId,
            routeItems = buildRoutes(result.path),
            timeInterval = timeRange(fromArrival, toArrival),
            duration = buildSubtitle(result, fromArrival, toArrival),
            arrival = timeFormatter.describe(fromArrival),
            clickable = managed,
            dim = shouldScrollTo,
            selected = isSelected,
        )
    }

    /**
     * A null result yields no legs; each leg's step type and walk time depend on its index within
     * the whole path.
     */
    private fun buildLegs(result: SearchPathResult?): List<StationsSectorItem> =
        (result?.path ?: emptyList()).mapIndexed { index, searchPath ->
            StationsSectorItem(
                stations = stationNames.mapStations(searchPath.stations),
                type = segmentType(result?.path ?: emptyList(), index),
                time = walkDuration(result?.path ?: emptyList(), index),
            )
        }

    private fun formatDuration(from: Arrival?, to: Arrival?): String {
        // A missing arrival counts as 0 ms. For example, 10:00 to 10:25 gives 1,500,000 ms and is
        // formatted, but with only one end known the diff is a whole epoch value or negative, so
        // the result is empty.
        val diff = (to?.time?.time ?: 0L) - (from?.time?.time ?: 0L)
        // only positive spans shorter than a week are shown
        return if (diff in 1L until 604_800_000L) {
            DateUtils2.formatDuration(resources, diff)
        } else ""
    }

    private fun buildSubtitle(result: SearchPathResult, fromArrival: Arrival?, toArrival: Arrival?): String {
        // Only vehicle legs are counted: legs of 5 and 3 stations plus a walk give 8 with the
        // plural form for 8. This follows the duration, separated by joinToString's default ", ",
        // and an empty duration is dropped.
        val vehicles = result.path.filter { it.isVehicle }
        val stationsCount = vehicles.sumOf { it.stations.size }
        val stationsWord = resources.getQuantityString(R.plurals.station, stationsCount)
        return listOf(formatDuration(fromArrival, toArrival), "$stationsCount $stationsWord")
            .filter { it.isNotEmpty() }
            .joinToString()
    }

    /**
     * A leg without a route gets an empty number and VEHICLE_BUS as its vehicle type.
     */
    private fun buildRoutes(list: List<SearchPath>): List<RouteItem> =
        list.mapIndexed { i, searchPath ->
            RouteItem(
                number = searchPath.route?.name.orEmpty(),
                type = segmentType(list, i),
                vehicleType = searchPath.route?.vehicleTypeId ?: VEHICLE_BUS,
                time = walkDuration(list, i),
                colorHex = searchPath.route?.colorHex,
            )
        }

    /**
     * Only walking legs get a time. It spans from the last station of the previous leg to the
     * first station of the next leg, falling back to the walk's own first or last station at
     * either end of the path.
     */
    private fun walkDuration(list: List<SearchPath>, i: Int): String? {
        val current = list.getOrNull(i) ?: return null
        if (current.route?.vehicleTypeId != VEHICLE_WALK) return null
        val leg = list.getOrNull(i - 1)?.stations?.lastOrNull() ?: current.stations.firstOrNull()
        val next = list.getOrNull(i + 1)?.stations?.firstOrNull() ?: current.stations.lastOrNull()
        return if (leg != null && next != null) formatDuration(leg.arrival, next.arrival) else null
    }

    private fun timeRange(fromArrival: Arrival?, toArrival: Arrival?): String {
        val fmt1 = fromArrival?.time.formatTime()
        val fmt2 = toArrival?.time.formatTime()
        // Both ends must format to non-empty text; otherwise no range is shown.
        return if (fmt1.isNotEmpty() && fmt2.isNotEmpty()) "$fmt1—$fmt2" else ""
    }

    private fun segmentType(list: List<SearchPath>, currentIndex: Int): StepType =
        when {
            // A non-walking leg, a leg without a route, or an index outside the list is VEHICLE. A
            // walk at the first or last index is ON_FOOT, and any other walk is WAITING.
            list.getOrNull(currentIndex)?.route?.vehicleTypeId != VEHICLE_WALK -> StepType.VEHICLE
            currentIndex == 0 || currentIndex == list.size - 1 -> StepType.ON_FOOT
            else -> StepType.WAITING
        }

    private val SearchPath.isVehicle: Boolean
        get() = route?.vehicleTypeId != VEHICLE_WALK

    fun buildPlate(title: RouteQuery, searches: List<SearchPathResult>): SearchPlateViewData {
        // first() throws on an empty list; the first result is the selected one and supplies the
        // legs and prices.
        val bestResult = searches.first()
        // The first item is neither clickable nor dimmed, while the next two are both.
        val visibleRoutes = searches.take(3).mapIndexed { index, searchPath ->
            buildSearchItem(
                result = searchPath,
                managed = index > 0,
                shouldScrollTo = index > 0
            )
        }
        // Five results show three items and a more label for 2 variants; three or fewer results
        // give no label.
        val extraRoutesCount = searches.size - 3
        val moreLabel = if (extraRoutesCount > 0) {
            resources.getFormattedString(
                R.string.maps_path_view_more_bnt,
                extraRoutesCount,
                resources.getQuantityString(R.plurals.variant, extraRoutesCount)
            )
        } else null
        val legs = buildLegs(bestResult)
        return SearchPlateViewData(
            from = firstStationName(title.from, legs),
            to = lastStationName(title.to, legs),
            routes = visibleRoutes,
            moreBtnLabel = moreLabel,
            selectedPathId = bestResult.pathId,
            stationSectors = legs,
            maxPrice = bestResult.maxPrice,
            minPrice = bestResult.minPrice,
        )
    }

    fun buildPlateWithSelection(
        title: RouteQuery,
        searches: List<SearchPathResult>,
        selectedPathId: String?,
    ): SearchPlateViewData {
        // The first result's legs only feed the from and to fallbacks; this plate carries no
        // sectors, no selection id and zero prices.
        val legs = buildLegs(searches.first())
        val allItems = searches.map { searchPath ->
            buildSearchItem(
                result = searchPath,
                managed = true,
                shouldScrollTo = false,
                isSelected = searchPath.pathId == selectedPathId
            )
        }
        return SearchPlateViewData(
            from = firstStationName(title.from, legs),
            to = lastStationName(title.to, legs),
            routes = allItems,
            moreBtnLabel = null,
            selectedPathId = null,
            stationSectors = emptyList(),
            maxPrice = 0,
            minPrice = 0,
        )
    }

    fun buildSingleVariantPlate(
        title: RouteQuery,
        searches: List<SearchPathResult>,
        index: Int
    ): SearchPlateViewData {
        // Throws for an index outside the list; the single item is neither clickable nor dimmed,
        // and the button takes the maps_path_view_all_btn string.
        val result = searches[index]
        val legs = buildLegs(result)
        return SearchPlateViewData(
            from = firstStationName(title.from, legs),
            to = lastStationName(title.to, legs),
            routes = listOf(
                buildSearchItem(
                    result = result,
                    managed = false,
                    shouldScrollTo = false,
                    isSelected = false
                )
            ),
            moreBtnLabel = resources.getString(R.string.maps_path_view_all_btn),
            selectedPathId = result.pathId,
            stationSectors = legs,
            maxPrice = result.maxPrice,
            minPrice = result.minPrice,
        )
    }

    fun refreshPlate(
        plateData: SearchPlateViewData,
        searches: List<SearchPathResult>
    ): SearchPlateViewData {
        // If several results share a pathId, associateBy keeps the last one.
        val resultsMap = searches.associateBy { it.pathId }
        val selectedResult = resultsMap[plateData.selectedPathId]

        // Old order is kept, items whose pathId is missing from the new results stay as they were,
        // and new results are not added.
        val updatedRoutes = plateData.routes.map { existing ->
            val newResult = resultsMap[existing.pathId]
            if (newResult != null) {
                buildSearchItem(
                    result = newResult,
                    managed = existing.clickable,
                    shouldScrollTo = existing.dim,
                    isSelected = existing.selected
                )
            } else {
                existing
            }
        }

        // Sectors and prices follow the selected path; if there is no selection id or no matching
        // result, sectors are empty and prices are 0.
        return SearchPlateViewData(
            from = plateData.from,
            to = plateData.to,
            routes = updatedRoutes,
            moreBtnLabel = plateData.moreBtnLabel,
            selectedPathId = plateData.selectedPathId,
            stationSectors = buildLegs(selectedResult),
            maxPrice = selectedResult?.maxPrice ?: 0,
            minPrice = selectedResult?.minPrice ?: 0,
        )
    }

    private companion object {
        const val VEHICLE_BUS = 2
        const val VEHICLE_WALK = 0
    }
}
