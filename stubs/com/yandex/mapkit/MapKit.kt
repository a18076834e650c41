// Stand-in for Yandex MapKit (a map renderer that can't be had here): keeps the layers and location
// managers it hands out so a test can read them back.
package com.yandex.mapkit

import com.yandex.mapkit.location.LocationManager
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.user_location.UserLocationLayer

class MapKit internal constructor() {
    private val layers = mutableListOf<UserLocationLayer>()
    private val managers = mutableListOf<LocationManager>()
    private var started = false

    val userLocationLayers: List<UserLocationLayer> get() = layers.toList()
    val locationManagers: List<LocationManager> get() = managers.toList()
    val isStarted: Boolean get() = started

    fun createUserLocationLayer(mapWindow: MapWindow): UserLocationLayer =
        UserLocationLayer(mapWindow).also { layers += it }

    fun createLocationManager(): LocationManager = LocationManager().also { managers += it }

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }
}
