package ru.lorririx.volga.model

import app.map.overlay.getSegment
import app.map.overlay.lastSegment
import com.yandex.mapkit.geometry.Geo
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.PolylinePosition
import com.yandex.mapkit.geometry.geo.PolylineUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

data class VehiclePoint(
    val currentPoint: Point,
    val direction: Double,
    val speed: Double,
    val boostSpeed: Double = 0.0,
    val startOrder: Int,
    val pathPolyline: Polyline,
    val pathPosition: PolylinePosition,

    val time: Long,
    val station: Station?,
    val ticks: Int = 0
) {

    private fun calcOffset(): Double {
        // ticks / STEPS_IN_SEC - количество пройденных секунд с момента VehiclePoint.ticks
        // speed - начальная скорость
        // ticks / STEPS_IN_SEC / SPEED_REDUCE_SECS -делим на период подавления
        // SPEED_DEL в степени, чтобы домножать скорость на SPEED_DEL каждые
        // SPEED_REDUCE_SECS секунд

        val ticksSec = ticks / STEPS_IN_SEC

        // ticks / STEPS_IN_SEC is integer division, so ticksSec counts whole seconds: ticks 0–4
        // give 0, and ticks 50 give 10.
        var speed = speed
        // Only speeds above 5 decay, and they drop in whole 5-second steps. For example, speed 20
        // at ticksSec 10 gives 20 × 0.66² ≈ 8.71, which is about 1.74 per step.
        if (speed > MAX_CONSTANT_SPEED) {

            // коэффициент на уменьшения скорости
            val correctionFactor = SPEED_DEL.pow((ticksSec / SPEED_REDUCE_SECS).toDouble())

            // не уменьшать скорость ниже константной скорости
            speed = max(speed * correctionFactor, MAX_CONSTANT_SPEED)
        }
        // The boost is added after the floor is applied. So during ticksSec 0–14 (the first 75
        // steps) the speed can exceed the decayed value.
        if (ticksSec < BOOST_SECS) {
            speed += boostSpeed
        }

        // With no station there is no cap. The result is distance per step, one fifth of the
        // per-second speed.
        val nearStationPoint = getStationPoint()?:return speed / STEPS_IN_SEC

        val near = Geo.distance(currentPoint, nearStationPoint) < NEAR_STATION_DISTANCE

        // Near a station the cap of 1.0 also covers the boost.
        return (if (near) min(speed, NEAR_STATION_MOVEMENT_SPEED) else speed) / STEPS_IN_SEC
    }

    private fun getStationPoint() = station?.run { Point(lat, lng) }

    fun performStep(): VehiclePoint {

        val offset = calcOffset()

        val nextPosition = Geo.advancePolylinePosition(pathPolyline, pathPosition, offset)

        val nextPoint = PolylineUtils.pointByPolylinePosition(pathPolyline, nextPosition)

        val direction = calcDirection(
            pathPolyline,
            nextPoint,
            nextPosition.getSegmentIndex(),
            direction
        )

        // speed and time are copied unchanged. Only ticks advances, and the decay and boost are
        // recomputed from it on each step.
        return VehiclePoint(
            nextPoint,
            direction,
            speed,
            boostSpeed,
            startOrder,
            pathPolyline,
            nextPosition,
            time,
            station,
            ticks + 1
        )
    }

    companion object {

        // количество шагов в секунду
        private const val STEPS_IN_SEC = 5L

        // количество секунд, в течение которых ТС ускорено на boostSpeed
        const val BOOST_SECS = 30 / 2

        // константная скорость - нельзя уменьшать ниже
        private const val MAX_CONSTANT_SPEED = 5.0

        // коэффициент, на которое домножаем speed в SPEED_REDUCE_SECS секунд
        private const val SPEED_DEL = 0.66

        // период в секундах, за который скорость домножается на SPEED_DEL (до константной скорости
        // - MAX_CONSTANT_SPEED не ниже)
        private const val SPEED_REDUCE_SECS = 5

        // дистанция, на которой считаем что ТС подъезжает к остановке
        private const val NEAR_STATION_DISTANCE = 20

        // скорость ТС у остановки
        private const val NEAR_STATION_MOVEMENT_SPEED = 1.0

        // дистанция до конечной точки пути, ближе которой направление не пересчитывается
        private const val END_OF_PATH_DIRECTION_GAP = 10

        /**
         * Coordinates are compared as exact doubles. A null on either side counts as unequal.
         */
        private fun pointsEquals(curr: Point?, next: Point?) = curr != null
                && next != null
                && curr.latitude == next.latitude
                && curr.longitude == next.longitude

        fun calcDirection(
            polyline: Polyline,
            point: Point,
            segmentIndex: Int,
            currentDirection: Double
        ): Double {
            val segment = polyline.getSegment(segmentIndex)
            val lastSegment = polyline.lastSegment()
            val trackIsEmpty = segment == null || lastSegment == null
                    || pointsEquals(segment.startPoint, segment.endPoint)

            // This is true only when point is more than 10 from the last endpoint. Within that gap
            // the course is kept.
            val locatedInEndOfPath = lastSegment != null && Geo.distance(
                point,
                lastSegment.endPoint
            ) > END_OF_PATH_DIRECTION_GAP

            // The course is also kept for a missing or zero-length segment. segment is non-null
            // here because trackIsEmpty covers null.
            return if (!trackIsEmpty && locatedInEndOfPath) {
                Geo.course(point, segment!!.endPoint)
            } else {
                currentDirection
            }
        }

    }

}


fun PathPoint.toPoint() = Point(lat, lng)
