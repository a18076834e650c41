// Stand-in for Yandex MapKit (a map renderer that can't be had here): there is no device here, so
// it only keeps its listeners; deliverLocation/deliverStatus (for tests) hand them a fix.
package com.yandex.mapkit.location

class LocationManager {
    private val subscribers = mutableListOf<LocationListener>()
    private val singleUpdates = mutableListOf<LocationListener>()
    private var suspended = false

    /** Listeners subscribed for updates, then those waiting for a single update. */
    val listeners: List<LocationListener> get() = subscribers + singleUpdates
    val isSuspended: Boolean get() = suspended

    fun requestSingleUpdate(locationListener: LocationListener) {
        singleUpdates += locationListener
    }

    fun subscribeForLocationUpdates(
        desiredAccuracy: Double,
        minTime: Long,
        minDistance: Double,
        allowUseInBackground: Boolean,
        filteringMode: FilteringMode,
        locationListener: LocationListener,
    ) {
        if (locationListener !in subscribers) subscribers += locationListener
    }

    fun unsubscribe(locationListener: LocationListener) {
        subscribers -= locationListener
        singleUpdates -= locationListener
    }

    fun suspend() {
        suspended = true
    }

    fun resume() {
        suspended = false
    }

    /** Hands [location] to every listener; single-update listeners are then dropped. */
    fun deliverLocation(location: Location) {
        LocationManagerUtils.setLastKnownLocation(location)
        val once = singleUpdates.toList()
        singleUpdates.clear()
        (subscribers.toList() + once).forEach { it.onLocationUpdated(location) }
    }

    fun deliverStatus(status: LocationStatus) {
        listeners.forEach { it.onLocationStatusUpdated(status) }
    }
}
