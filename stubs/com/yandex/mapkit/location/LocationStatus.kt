// Stand-in for Yandex MapKit (a map renderer that can't be had here): location provider status.
package com.yandex.mapkit.location

enum class LocationStatus { NOT_AVAILABLE, AVAILABLE, RESET }
