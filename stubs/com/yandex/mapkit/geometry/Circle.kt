// Stand-in for Yandex MapKit (a map renderer that can't be had here): a circle, radius in metres.
package com.yandex.mapkit.geometry

class Circle(val center: Point, val radius: Float)
