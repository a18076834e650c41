// Stand-in for Yandex MapKit (a map renderer that can't be had here): hears taps on a map object;
// true consumes the tap.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

fun interface MapObjectTapListener {
    fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean
}
