// Stand-in for Yandex MapKit (a map renderer that can't be had here): a drawn line that keeps its
// geometry and style.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Polyline

class PolylineMapObject(parent: MapObjectCollection?, geometry: Polyline) : MapObject(parent) {
    private var line = geometry

    var strokeColor: Int = 0xFF0066FF.toInt()
    var strokeWidth: Float = 5f
    var gapLength: Float = 0f
    var dashLength: Float = 0f

    val geometry: Polyline get() = line

    fun setGeometry(geometry: Polyline) {
        line = geometry
    }
}
