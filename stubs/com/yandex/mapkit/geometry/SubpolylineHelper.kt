// Stand-in for Yandex MapKit (a map renderer that can't be had here): length of part of a polyline.
package com.yandex.mapkit.geometry

object SubpolylineHelper {
    /** Metres along [polyline] from the subpolyline's begin to its end. */
    @JvmStatic
    fun subpolylineLength(polyline: Polyline, subpolyline: Subpolyline): Double =
        Geo.lengthTo(polyline, subpolyline.end) - Geo.lengthTo(polyline, subpolyline.begin)
}
