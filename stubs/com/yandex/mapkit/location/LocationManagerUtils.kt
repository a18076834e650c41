// Stand-in for Yandex MapKit (a map renderer that can't be had here): the last location fix seen
// (set by LocationManager.deliverLocation, or directly by a test); null until then.
package com.yandex.mapkit.location

object LocationManagerUtils {
    private var last: Location? = null

    @JvmStatic
    fun getLastKnownLocation(): Location? = last

    @JvmStatic
    fun setLastKnownLocation(location: Location?) {
        last = location
    }
}
