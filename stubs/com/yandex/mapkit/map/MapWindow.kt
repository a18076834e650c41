// Stand-in for Yandex MapKit (a map renderer that can't be had here): the window a map is shown in.
package com.yandex.mapkit.map

class MapWindow {
    val map = Map()
}
