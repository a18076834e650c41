// Stand-in for Yandex MapKit (a map renderer that can't be had here): a point marker that keeps its
// geometry, icon, style, scale function, direction and composite icon.
package com.yandex.mapkit.map

import android.graphics.PointF
import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.image.ImageProvider

class PlacemarkMapObject(parent: MapObjectCollection?, geometry: Point) : MapObject(parent) {
    private var point = geometry
    private var image: ImageProvider? = null
    private var style = IconStyle()
    private var scale: List<PointF> = emptyList()
    private var composite: CompositeIcon? = null

    var direction: Float = 0f

    val geometry: Point get() = point
    val icon: ImageProvider? get() = image
    val iconStyle: IconStyle get() = style
    val scaleFunction: List<PointF> get() = scale

    /** The composite icon, if useCompositeIcon was called. */
    val compositeIcon: CompositeIcon? get() = composite

    fun setGeometry(geometry: Point) {
        point = geometry
    }

    fun setIcon(image: ImageProvider) {
        this.image = image
    }

    fun setIconStyle(style: IconStyle) {
        this.style = style
    }

    fun setScaleFunction(points: List<PointF>) {
        scale = points.toList()
    }

    fun useCompositeIcon(): CompositeIcon = composite ?: CompositeIcon().also { composite = it }
}
