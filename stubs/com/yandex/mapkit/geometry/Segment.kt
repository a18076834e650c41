// Stand-in for Yandex MapKit (a map renderer that can't be had here): a straight segment.
package com.yandex.mapkit.geometry

class Segment(val startPoint: Point, val endPoint: Point)
