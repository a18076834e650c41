// Stand-in for Yandex MapKit (a map renderer that can't be had here): the point at a polyline
// position.
package com.yandex.mapkit.geometry.geo

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.PolylinePosition

object PolylineUtils {
    @JvmStatic
    fun pointByPolylinePosition(polyline: Polyline, position: PolylinePosition): Point {
        val points = polyline.points
        require(points.isNotEmpty()) { "empty polyline" }
        if (points.size == 1) return points[0]
        val index = position.segmentIndex.coerceIn(0, points.size - 2)
        val a = points[index]
        val b = points[index + 1]
        val t = position.segmentPosition.coerceIn(0.0, 1.0)
        return Point(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t)
    }
}
