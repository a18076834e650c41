// Stand-in for Yandex MapKit (a map renderer that can't be had here): why the camera moved.
package com.yandex.mapkit.map

enum class CameraUpdateReason { GESTURES, APPLICATION }
