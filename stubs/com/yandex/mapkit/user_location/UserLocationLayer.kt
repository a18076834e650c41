// Stand-in for Yandex MapKit (a map renderer that can't be had here): there is no device location,
// so the layer only keeps its settings and listener; a test may hand `userLocationView` to the
// listener.
package com.yandex.mapkit.user_location

import com.yandex.mapkit.map.MapWindow

class UserLocationLayer(val mapWindow: MapWindow) {
    private var listener: UserLocationObjectListener? = null
    private var anchorResets = 0

    var isVisible: Boolean = false
    var isHeadingEnabled: Boolean = false

    val objectListener: UserLocationObjectListener? get() = listener
    val userLocationView = UserLocationView()

    /** How many times resetAnchor was called. */
    val resetAnchorCount: Int get() = anchorResets

    fun setObjectListener(objectListener: UserLocationObjectListener?) {
        listener = objectListener
    }

    fun resetAnchor() {
        anchorResets++
    }
}
