// Stand-in for Yandex MapKit (a map renderer that can't be had here): a box from its south-west to
// its north-east corner.
package com.yandex.mapkit.geometry

class BoundingBox(val southWest: Point, val northEast: Point) {
    constructor() : this(Point(), Point())

    override fun toString(): String = "BoundingBox($southWest, $northEast)"
}
