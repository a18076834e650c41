// Stand-in for Yandex MapKit (a map renderer that can't be had here): receives location updates.
package com.yandex.mapkit.location

interface LocationListener {
    fun onLocationUpdated(location: Location)

    fun onLocationStatusUpdated(locationStatus: LocationStatus)
}
