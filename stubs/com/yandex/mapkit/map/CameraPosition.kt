// Stand-in for Yandex MapKit (a map renderer that can't be had here): where the camera looks.
package com.yandex.mapkit.map

import com.yandex.mapkit.geometry.Point

class CameraPosition(val target: Point, val zoom: Float, val azimuth: Float, val tilt: Float) {
    constructor() : this(Point(), 0f, 0f, 0f)

    override fun equals(other: Any?): Boolean =
        other is CameraPosition && other.target == target && other.zoom == zoom &&
            other.azimuth == azimuth && other.tilt == tilt

    override fun hashCode(): Int =
        ((target.hashCode() * 31 + zoom.hashCode()) * 31 + azimuth.hashCode()) * 31 + tilt.hashCode()

    override fun toString(): String = "CameraPosition($target, zoom=$zoom, azimuth=$azimuth, tilt=$tilt)"
}
