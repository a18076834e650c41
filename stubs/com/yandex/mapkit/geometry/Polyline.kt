// Stand-in for Yandex MapKit (a map renderer that can't be had here): a line through points.
package com.yandex.mapkit.geometry

class Polyline(val points: List<Point>) {
    override fun toString(): String = "Polyline($points)"
}
