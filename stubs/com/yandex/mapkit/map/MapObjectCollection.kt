// Stand-in for Yandex MapKit (a map renderer that can't be had here): a collection that keeps what
// is added to it, in order, until it is removed or cleared.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline

class MapObjectCollection(parent: MapObjectCollection?) : MapObject(parent) {
    private val children = mutableListOf<MapObject>()

    /** Direct children, in the order they were added. */
    val objects: List<MapObject> get() = children.toList()

    /** Every object below this collection, depth first. */
    fun allObjects(): List<MapObject> =
        children.flatMap { if (it is MapObjectCollection) listOf(it) + it.allObjects() else listOf(it) }

    fun addCollection(): MapObjectCollection = MapObjectCollection(this).also { children += it }

    fun addPlacemark(point: Point): PlacemarkMapObject = PlacemarkMapObject(this, point).also { children += it }

    fun addPolyline(polyline: Polyline): PolylineMapObject = PolylineMapObject(this, polyline).also { children += it }

    fun addCircle(circle: Circle, strokeColor: Int, strokeWidth: Float, fillColor: Int): CircleMapObject =
        CircleMapObject(this, circle).also {
            it.strokeColor = strokeColor
            it.strokeWidth = strokeWidth
            it.fillColor = fillColor
            children += it
        }

    fun remove(mapObject: MapObject) {
        if (children.remove(mapObject)) mapObject.invalidate()
    }

    fun clear() {
        children.forEach { it.invalidate() }
        children.clear()
    }
}
