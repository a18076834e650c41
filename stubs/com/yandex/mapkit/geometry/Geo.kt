// Stand-in for Yandex MapKit (a map renderer that can't be had here): spherical geometry helpers
// (distances in metres, courses in degrees clockwise from north).
package com.yandex.mapkit.geometry

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Measures the sphere with the haversine formula for distance and the initial bearing for course,
 * folded into 0 to 360. closestPoint and interpolate treat latitude and longitude as flat
 * coordinates, with longitude scaled by the cosine of the segment start's latitude.
 * advancePolylinePosition and lengthTo walk the segments, summing their distance, and clamp
 * indices and fractions to the polyline's ends.
 */
object Geo {
    private const val EARTH_RADIUS = 6371008.8

    @JvmStatic
    fun distance(first: Point, second: Point): Double {
        val lat1 = Math.toRadians(first.latitude)
        val lat2 = Math.toRadians(second.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(second.longitude - first.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * EARTH_RADIUS * atan2(sqrt(a), sqrt(1 - a))
    }

    @JvmStatic
    fun course(from: Point, to: Point): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    /** The point of [segment] nearest to [point] (flat projection around the segment start). */
    @JvmStatic
    fun closestPoint(point: Point, segment: Segment): Point {
        val a = segment.startPoint
        val b = segment.endPoint
        val k = cos(Math.toRadians(a.latitude))
        val bx = (b.longitude - a.longitude) * k
        val by = b.latitude - a.latitude
        val len2 = bx * bx + by * by
        if (len2 == 0.0) return a
        val px = (point.longitude - a.longitude) * k
        val py = point.latitude - a.latitude
        val t = ((px * bx + py * by) / len2).coerceIn(0.0, 1.0)
        return interpolate(a, b, t)
    }

    /** Moves [position] along [polyline] by [distance] metres (backwards when negative), clamped to the ends. */
    @JvmStatic
    fun advancePolylinePosition(polyline: Polyline, position: PolylinePosition, distance: Double): PolylinePosition {
        val points = polyline.points
        if (points.size < 2) return PolylinePosition(0, 0.0)
        val last = points.size - 2
        var index = position.segmentIndex.coerceIn(0, last)
        var fraction = position.segmentPosition.coerceIn(0.0, 1.0)
        var left = distance
        if (left >= 0) {
            while (true) {
                val length = distance(points[index], points[index + 1])
                val room = length * (1 - fraction)
                if (left <= room && length > 0) return PolylinePosition(index, fraction + left / length)
                if (index == last) return PolylinePosition(index, 1.0)
                left -= room
                index++
                fraction = 0.0
            }
        } else {
            left = -left
            while (true) {
                val length = distance(points[index], points[index + 1])
                val room = length * fraction
                if (left <= room && length > 0) return PolylinePosition(index, fraction - left / length)
                if (index == 0) return PolylinePosition(0, 0.0)
                left -= room
                index--
                fraction = 1.0
            }
        }
    }

    internal fun interpolate(a: Point, b: Point, t: Double): Point =
        Point(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t)

    /** Length in metres from the start of [polyline] to [position]. */
    internal fun lengthTo(polyline: Polyline, position: PolylinePosition): Double {
        val points = polyline.points
        if (points.size < 2) return 0.0
        val index = position.segmentIndex.coerceIn(0, points.size - 2)
        var sum = 0.0
        for (i in 0 until index) sum += distance(points[i], points[i + 1])
        return sum + distance(points[index], points[index + 1]) * position.segmentPosition.coerceIn(0.0, 1.0)
    }
}
