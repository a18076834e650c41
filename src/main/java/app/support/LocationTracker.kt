/*
 * Streams device positions from the MapKit location manager as a shared flow of points.
 * startTracking subscribes the listener, whose callbacks push each position into the flow.
 * stopTracking unsubscribes the listener and suspends the manager.
 */
package app.support

import android.util.Log
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.location.FilteringMode
import com.yandex.mapkit.location.Location
import com.yandex.mapkit.location.LocationListener
import com.yandex.mapkit.location.LocationManager
import com.yandex.mapkit.location.LocationStatus
import kotlinx.coroutines.flow.MutableSharedFlow

class LocationTracker {
    private var locationManager: LocationManager? = null
    private val listener = LocationUpdateListener()
    /**
     * No replay is kept, so collectors see only positions emitted after they start; the one extra
     * slot lets tryEmit succeed while a collector is one value behind.
     */
    private val positions = MutableSharedFlow<Point>(extraBufferCapacity = 1)

    fun getPositions() = positions

    fun startTracking() {
        // Stopping first detaches the listener from any earlier manager before a new one replaces
        // it.
        stopTracking()
        locationManager = MapKitFactory.getInstance().createLocationManager()
        locationManager?.resume()
        locationManager?.subscribeForLocationUpdates(0.0,
            10 * 1000L,
            0.0,
            false,
            FilteringMode.OFF,
            listener)
    }

    fun stopTracking() {
        locationManager?.unsubscribe(listener)
        locationManager?.suspend()
    }


    inner class LocationUpdateListener : LocationListener {
        override fun onLocationUpdated(location: Location) {
            Log.d("qwerty", "location: ${location.position.latitude} ${location.position.longitude}")
            getPositions().tryEmit(location.position)
        }

        override fun onLocationStatusUpdated(status: LocationStatus) {
        }
    }

}
