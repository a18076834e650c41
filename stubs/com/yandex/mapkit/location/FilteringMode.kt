// Stand-in for Yandex MapKit (a map renderer that can't be had here): location filtering switch.
package com.yandex.mapkit.location

enum class FilteringMode { ON, OFF }
