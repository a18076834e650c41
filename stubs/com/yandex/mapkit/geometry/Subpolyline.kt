// Stand-in for Yandex MapKit (a map renderer that can't be had here): the part of a polyline
// between two positions.
package com.yandex.mapkit.geometry

class Subpolyline(val begin: PolylinePosition, val end: PolylinePosition)
