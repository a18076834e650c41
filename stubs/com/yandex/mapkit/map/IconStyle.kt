// Stand-in for Yandex MapKit (a map renderer that can't be had here): how a placemark icon is
// drawn; null means "the default".
package com.yandex.mapkit.map

import android.graphics.PointF

class IconStyle {
    var anchor: PointF? = null
    var rotationType: RotationType? = null
    var zIndex: Float? = null
}
