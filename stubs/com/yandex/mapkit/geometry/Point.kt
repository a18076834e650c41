// Stand-in for Yandex MapKit (a map renderer that can't be had here): a geographic point.
package com.yandex.mapkit.geometry

class Point(val latitude: Double, val longitude: Double) {
    constructor() : this(0.0, 0.0)

    override fun equals(other: Any?): Boolean =
        other is Point && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "Point($latitude, $longitude)"
}
