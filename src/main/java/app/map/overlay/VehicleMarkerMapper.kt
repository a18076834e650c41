/*
 * Turns vehicle models into map view data and keeps each marker's position along its route
 * polyline between updates. updatePoint decides whether a new report should continue from the
 * previous VehiclePoint, start over, or be ignored. resolveCurrentPoint rebuilds the path from the
 * vehicle's points and carries the old segment position across to it. createVehiclePoint then
 * snaps a point onto a segment and works out its heading. buildIcon picks icon sets per
 * MapIconType, using the shared styles in the companion object.
 */
package app.map.overlay

import android.graphics.PointF
import app.map.render.MapIconType
import app.map.render.MapZoomConfig
import app.map.render.VehicleViewData
import app.map.render.VehicleViewData.Icon
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.PolylinePosition
import com.yandex.mapkit.geometry.Subpolyline
import com.yandex.mapkit.geometry.SubpolylineHelper
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.RotationType
import javax.inject.Inject
import kotlin.math.max
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.VehiclePoint
import ru.lorririx.volga.model.toPoint

class VehicleMarkerMapper @Inject constructor(
    private val iconProvider: VehicleIconCache,
) {

    private val stationConverter = StationMapper()

    /**
     * Continues from prevPoint only when it has a current point, a real start order (not -1) and
     * there are next points; otherwise the fallback builds a fresh position.
     */
    private fun resolveCurrentPoint(vehicle: Vehicle, prevPoint: VehiclePoint?): VehiclePoint {
        debugLog(vehicle, "prev: ${vehicle.prevPoints.size} next: ${vehicle.nextPoints.size} speed: ${vehicle.speed}")

        // Previous points are sorted by order, and next points are appended in the order given, so
        // the path runs from where the vehicle was to where it goes.
        val points = vehicle.prevPoints.sortedBy { it.order }.toMutableList()
        points.addAll(vehicle.nextPoints)
        val currentPoint = prevPoint?.currentPoint

        return if (prevPoint != null && currentPoint != null && prevPoint.startOrder != -1 && vehicle.nextPoints.isNotEmpty()) {
            val realPoint = vehicle.point
            val fitPolyline = points.map { it.toPoint() }
            val startOrder = points[0].order
            // Maps the old segment index onto the new polyline by treating each order step as one
            // segment, e.g. old start order 10 at segment 3 with new start order 12 gives index 1.
            val index = prevPoint.pathPosition.segmentIndex - (startOrder - prevPoint.startOrder)
            // Index of the segment that starts at the last previous point; for example, 3 previous
            // points give segment 2, and 0 or 1 give 0.
            val prevPointsIndexes = max(vehicle.prevPoints.size - 1, 0)
            val polyline = fitPolyline.pl()

            // The old position fell before the new path's start, so it is pinned to the first
            // point at fraction 0.
            if (index < 0) {
                debugLog(vehicle, "NEXT POINTS")
                createVehiclePoint(polyline, realPoint, fitPolyline[0], PolylinePosition(0, 0.0), prevPointsIndexes, startOrder, vehicle)
            } else if (index >= fitPolyline.size - 1) {
                debugLog(vehicle, "BACK POINTS")
                createVehiclePoint(polyline, realPoint, fitPolyline.last(), PolylinePosition(polyline.segmentsCount() - 1, 1.0), prevPointsIndexes, startOrder, vehicle)
            } else {
                val matched = PolylinePosition(index, prevPoint.pathPosition.segmentPosition)
                createVehiclePoint(polyline, realPoint, currentPoint, matched, prevPointsIndexes, startOrder, vehicle)
            }
        } else {
            buildFallbackPoint(vehicle, currentPoint, points)
        }
    }

    /**
     * Passing -1 as the start order when there are no next points stops resolveCurrentPoint from
     * continuing from this result on the next update.
     */
    private fun buildFallbackPoint(vehicle: Vehicle, currentPoint: Point?, points: List<PathPoint>): VehiclePoint {
        val vehiclePoint = vehicle.point
        if (vehicle.nextPoints.isEmpty()) {
            debugLog(vehicle, "empty NEXT points")
            return createVehiclePoint(
                listOfNotNull(currentPoint, vehiclePoint).pl(),
                vehiclePoint,
                currentPoint ?: vehiclePoint,
                PolylinePosition(),
                0,
                -1,
                vehicle,
            )
        } else {
            val polyline = points.map { it.toPoint() }.toMutableList()
            // Without previous points, the reported position is put first, so segment 0 (chosen
            // because max(0, -1) is 0) runs from the vehicle to the first next point.
            if (vehicle.prevPoints.isEmpty()) {
                debugLog(vehicle, "empty PREV points")
                polyline.add(0, vehiclePoint)
            }
            return createVehiclePoint(
                polyline.pl(),
                vehiclePoint,
                vehiclePoint,
                null,
                max(0, vehicle.prevPoints.size - 1),
                points.firstOrNull()?.order ?: 0,
                vehicle,
            )
        }
    }

    /**
     * The speed is converted from km/h to m/s. dist is the signed path distance from matched to
     * the new fit, divided by 15. If speed plus dist is below -1.5 (e.g. stopped with the fit 30 m
     * behind: 0 + (-30/15) = -2), the marker jumps to the reported position. Otherwise it keeps
     * lastPoint on the matched segment.
     */
    private fun createVehiclePoint(polyline: Polyline, myPoint: Point, lastPoint: Point, matched: PolylinePosition?, index: Int, startOrder: Int, model: Vehicle): VehiclePoint {
        val speed = model.speed / 3.6
        val locationTime = model.locationTime

        val matchedNew = polyline.advancePoint(index, myPoint)
        val dist = calcOffset(polyline, matched, matchedNew)
        return if (speed + dist < -1.5) {
            debugLog(model, "JUMP BACK")
            // On a jump, the reported point is snapped to segment index and the fresh fit becomes
            // the stored position, with no offset passed.
            val it = polyline.closestPoint(myPoint, index)
            VehiclePoint(
                it,
                VehiclePoint.calcDirection(polyline, it, index, model.course.toDouble()),
                speed,
                startOrder = startOrder, pathPolyline = polyline,
                pathPosition = matchedNew,
                time = locationTime?.time ?: 0L, station = model.station)
        } else {
            // With no prior match (the fallback path) the fresh fit is used, and dist is 0.
            val position = matched ?: matchedNew
            val it = polyline.closestPoint(lastPoint, position.segmentIndex)
            VehiclePoint(
                it,
                VehiclePoint.calcDirection(polyline, it, position.segmentIndex, model.course.toDouble()),
                speed, dist,
                startOrder, polyline,
                position, locationTime?.time
                    ?: 0L, model.station)
        }
    }

    /**
     * No prior position means no offset; otherwise the metres along the path are divided by 15
     * before being compared with the speed.
     */
    private fun calcOffset(polyline: Polyline, matched: PolylinePosition?, matchedNew: PolylinePosition): Double {
        if (matched == null) return 0.0
        return signedDistance(polyline, matched, matchedNew) / 15
    }

    /**
     * Length along [polyline] from [from] to [to]; negative when [to] lies before [from].
     */
    private fun signedDistance(polyline: Polyline, from: PolylinePosition, to: PolylinePosition): Double {
        // Equal positions take this branch and give a zero-length result.
        return if (to.segmentIndex <= from.segmentIndex &&
            (to.segmentIndex != from.segmentIndex || !(to.segmentPosition > from.segmentPosition))
        ) {
            subpolylineLength(polyline, to, from, -1)
        } else {
            subpolylineLength(polyline, from, to, 1)
        }
    }

    private fun subpolylineLength(polyline: Polyline, start: PolylinePosition, end: PolylinePosition, sign: Int): Double {
        return SubpolylineHelper.subpolylineLength(polyline, Subpolyline(start, end)) * sign
    }

    /**
     * Falls back to the point itself when index names no segment.
     */
    private fun Polyline.closestPoint(point: Point, index: Int): Point {
        val segment = getSegment(index) ?: return point
        return Geo.closestPoint(point, segment)
    }

    /**
     * The offset is the straight-line distance from the segment start to point; advancing that far
     * along the polyline can carry the position into later segments.
     */
    private fun Polyline.advancePoint(index: Int, point: Point): PolylinePosition {
        val segment = getSegment(index)
        val offset = if (segment != null) Geo.distance(segment.startPoint, point) else 0.0
        return Geo.advancePolylinePosition(this, PolylinePosition(index, 0.0), offset)
    }

    /**
     * Builds a polyline; a single point is doubled into a zero-length segment.
     */
    private fun List<Point>.pl(): Polyline {
        if (size == 1) {
            return Polyline(listOf(this.first(), this.first()))
        }
        return Polyline(this)
    }

    private fun numberIcon(type: Int) = Icon(iconProvider.getDirectionIcon(type), rotatingStyle)

    private fun baseIcon(type: Int) = Icon(iconProvider.getIcon(type), baseStyle)

    private fun arrowIcon(type: Int) = Icon(iconProvider.getSelectedDirectionIcon(type), rotatingStyle)

    private fun labelIcon(model: VehicleViewData) = Icon(iconProvider.getVehicleIcon(model), labelStyle)

    /**
     * Builds view data with a freshly computed position and no earlier history.
     */
    fun buildVehicle(vehicle: Vehicle): VehicleViewData = buildVehicleModel(vehicle, updatePoint(vehicle, null))

    fun buildVehicleModel(vehicle: Vehicle, point: VehiclePoint): VehicleViewData {
        return VehicleViewData(
            vehicle.id, vehicle.type,
            stationConverter.fromStation(vehicle.station),
            vehicle.routeId,
            vehicle.routeName,
            point,
            vehicle.speed,
            vehicle.licenseNumber,
            vehicle.disabledSupport,
            nextPoints = vehicle.nextPoints,
            prevPoints = vehicle.prevPoints,
        )
    }

    /**
     * SELECTED and NUMBER add a label icon over the base, and BUS has only base plus number; every
     * other type gets just a circle icon with no zoom curve.
     */
    fun buildIcon(iconType: MapIconType, vehicle: VehicleViewData): VehicleViewData.IconsSet {
        val mapZoomConfig = MapZoomConfig
        val type = vehicle.type
        return when (iconType) {
            MapIconType.SELECTED -> VehicleViewData.IconsSet(iconType, mapZoomConfig.busTextRouteZoomCurve, baseIcon(type), arrowIcon(type), labelIcon(vehicle))
            MapIconType.NUMBER -> VehicleViewData.IconsSet(iconType, mapZoomConfig.busTextRouteZoomCurve, baseIcon(type), numberIcon(type), labelIcon(vehicle))
            MapIconType.BUS -> VehicleViewData.IconsSet(iconType, mapZoomConfig.busTextRouteZoomCurve, baseIcon(type), numberIcon(type))
            else -> VehicleViewData.IconsSet(iconType, emptyList(), Icon(iconProvider.getCircleIcon(type)))
        }
    }

    fun updatePoint(vehicle: Vehicle, old: VehiclePoint?): VehiclePoint {
        val pointTimestamp = vehicle.locationTime?.time ?: 0L
        return if (pointTimestamp > (old?.time ?: 0)) {
            if (old != null && Geo.distance(old.currentPoint, vehicle.point) > 350) {
                resolveCurrentPoint(vehicle, null)
            } else {
                resolveCurrentPoint(vehicle, old)
            }
        } else {
            old ?: resolveCurrentPoint(vehicle, old)
        }
    }

    // Debug logging hook; does nothing.
    private fun debugLog(vehicle: Vehicle, str: String) {}

    /**
     * Shared by all instances: the base and rotating icons sit at z-index 4.2 above the label at
     * 4. The label's anchor at the left edge's vertical middle draws it to the right of the
     * position.
     */
    companion object {
        private val baseStyle = IconStyle().apply {
            rotationType = RotationType.NO_ROTATION
            zIndex = 4.2f
        }
        private val labelStyle = IconStyle().apply {
            rotationType = RotationType.NO_ROTATION
            zIndex = 4f
            anchor = PointF(0f, 0.5f)
        }
        private val rotatingStyle = IconStyle().apply {
            rotationType = RotationType.ROTATE
            zIndex = 4.2f
        }
    }
}
