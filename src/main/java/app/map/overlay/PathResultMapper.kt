/*
 * Turns one search path result into map overlay data. Its legs become drawable segments keyed by
 * vehicle type, and it adds start, end and transfer marks plus the route and station ids used to
 * filter the map. fromSearches or fromSearchAt picks the result, and buildPathResult then combines
 * buildSegments, makeMarker and collectWalkMarkers.
 */
package app.map.overlay

import app.map.render.SearchPathViewData
import app.map.render.SearchPathViewData.Mark
import app.map.render.SearchPathViewData.Segment
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.image.ImageProvider
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.SearchPathResult

class PathResultMapper(
    private val iconProvider: VehicleIconCache
) {
    /**
     * A leg without a route is treated as VEHICLE_WALK, and each leg gives exactly one Segment, in
     * path order.
     */
    private fun buildSegments(result: SearchPathResult): List<Segment> =
        result.path.map { searchPath ->
            Segment(
                type = searchPath.route?.vehicleTypeId ?: VEHICLE_WALK,
                points = searchPath.points
            )
        }

    private fun buildPathResult(result: SearchPathResult): SearchPathViewData {
        val segments = buildSegments(result)
        // An empty path or an empty point list at either end yields a null start or end mark.
        val fromCoordinate = segments.firstOrNull()?.points?.firstOrNull()
        val fromMarker = makeMarker(fromCoordinate, iconProvider.getFromIcon(), IconStyle())
        val toCoordinate = segments.lastOrNull()?.points?.lastOrNull()
        val toMarker = makeMarker(toCoordinate, iconProvider.getToIcon(), IconStyle())
        val transferMarkers = collectWalkMarkers(result)

        val routeIds: List<Long> =
            result.path.mapNotNull { it.route?.id }
        // Station ids from every leg, walking legs included, are flattened in path order and may
        // repeat.
        val vehicleSegmentStationIds: List<Long> =
            result.path.map { searchPath ->
                searchPath.stations.map { it.id }
            }.flatten()

        return SearchPathViewData(
            path = segments,
            fromMark = fromMarker,
            toMark = toMarker,
            transferMarks = transferMarkers,
            filterRouteIds = routeIds,
            filterStationIds = vehicleSegmentStationIds,
        )
    }

    private fun makeMarker(
        coordinate: PathPoint?,
        iconProvider: ImageProvider,
        iconStyle: IconStyle,
    ): Mark? = coordinate?.let {
        Mark(
            point = Point(it.lat, it.lng),
            imageProvider = iconProvider,
            iconStyle = iconStyle,
        )
    }

    private fun collectWalkMarkers(result: SearchPathResult): List<Mark> {
        // Only inner walking legs count as transfers. For four legs lastIndex is 3 and only
        // indices 1 and 2 qualify; with fewer than three legs the range is empty.
        val lastIndex = result.path.size - 1
        // Walks that start at an equal PathPoint collapse into one mark through distinct.
        return result.path
            .mapIndexedTo(mutableListOf()) { index, searchPath -> Triple(index, searchPath, searchPath) }
            .filter { (index, _, searchPath) ->
                index in 1..<lastIndex && searchPath.route?.vehicleTypeId == VEHICLE_WALK
            }
            .mapNotNullTo(mutableListOf()) { (_, _, searchPath) -> searchPath.points.firstOrNull() }
            .distinct()
            .mapNotNull { makeMarker(it, iconProvider.getTransferIcon(), IconStyle()) }
    }

    /**
     * Throws on an empty list; fromSearchAt throws for an index outside the list.
     */
    fun fromSearches(searches: List<SearchPathResult>): SearchPathViewData =
        buildPathResult(searches.first())

    fun fromSearchAt(searches: List<SearchPathResult>, index: Int): SearchPathViewData =
        buildPathResult(searches[index])

    companion object {
        private const val VEHICLE_WALK = 0
    }
}
