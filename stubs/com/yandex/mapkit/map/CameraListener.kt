// Stand-in for Yandex MapKit (a map renderer that can't be had here): hears camera moves.
package com.yandex.mapkit.map

interface CameraListener {
    fun onCameraPositionChanged(
        map: Map,
        cameraPosition: CameraPosition,
        cameraUpdateReason: CameraUpdateReason,
        finished: Boolean,
    )
}
