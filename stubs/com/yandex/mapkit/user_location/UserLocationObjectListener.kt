// Stand-in for Yandex MapKit (a map renderer that can't be had here): hears the user-location
// marker appear, change and go.
package com.yandex.mapkit.user_location

import com.yandex.mapkit.layers.ObjectEvent

interface UserLocationObjectListener {
    fun onObjectAdded(userLocationView: UserLocationView)

    fun onObjectRemoved(userLocationView: UserLocationView)

    fun onObjectUpdated(userLocationView: UserLocationView, event: ObjectEvent)
}
