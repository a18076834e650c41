// Stand-in for Yandex MapKit (a map renderer that can't be had here): a drawn circle that keeps its
// geometry and colours.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Circle

class CircleMapObject(parent: MapObjectCollection?, geometry: Circle) : MapObject(parent) {
    private var circle = geometry

    var strokeColor: Int = 0
    var strokeWidth: Float = 0f
    var fillColor: Int = 0

    val geometry: Circle get() = circle

    fun setGeometry(geometry: Circle) {
        circle = geometry
    }
}
