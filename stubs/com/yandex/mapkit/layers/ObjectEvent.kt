// Stand-in for Yandex MapKit (a map renderer that can't be had here): an update of a layer object.
package com.yandex.mapkit.layers

open class ObjectEvent
