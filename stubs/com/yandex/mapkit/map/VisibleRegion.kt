// Stand-in for Yandex MapKit (a map renderer that can't be had here): the corners of what the map
// shows.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

class VisibleRegion(val topLeft: Point, val topRight: Point, val bottomLeft: Point, val bottomRight: Point) {
    override fun toString(): String = "VisibleRegion($topLeft, $topRight, $bottomLeft, $bottomRight)"
}
