// Stand-in for Yandex MapKit (a map renderer that can't be had here): a location fix.
package com.yandex.mapkit.location

import com.yandex.mapkit.geometry.Point

class Location @JvmOverloads constructor(
    val position: Point,
    val accuracy: Double? = null,
    val heading: Double? = null,
    val speed: Double? = null,
    val absoluteTimestamp: Long = System.currentTimeMillis(),
)
