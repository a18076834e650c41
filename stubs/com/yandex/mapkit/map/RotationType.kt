// Stand-in for Yandex MapKit (a map renderer that can't be had here): whether an icon turns with
// its placemark's direction.
package com.yandex.mapkit.map

enum class RotationType { NO_ROTATION, ROTATE }
