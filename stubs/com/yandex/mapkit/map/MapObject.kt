// Stand-in for Yandex MapKit (a map renderer that can't be had here): something drawn on the map.
// It keeps its settings and tap listeners so a test can read them back; tap() plays a tap.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

open class MapObject(val parent: MapObjectCollection?) {
    private val listeners = mutableListOf<MapObjectTapListener>()
    private var valid = true

    var userData: Any? = null
    var zIndex: Float = 0f
    var isVisible: Boolean = true

    val tapListeners: List<MapObjectTapListener> get() = listeners.toList()

    /** False once removed from its collection. */
    val isValid: Boolean get() = valid

    fun addTapListener(tapListener: MapObjectTapListener) {
        listeners += tapListener
    }

    fun removeTapListener(tapListener: MapObjectTapListener) {
        listeners -= tapListener
    }

    /** Offers a tap to this object's listeners, then to its parents', until one consumes it. */
    fun tap(point: Point): Boolean {
        var target: MapObject? = this
        while (target != null) {
            if (target.listeners.toList().any { it.onMapObjectTap(this, point) }) return true
            target = target.parent
        }
        return false
    }

    internal fun invalidate() {
        valid = false
    }
}
