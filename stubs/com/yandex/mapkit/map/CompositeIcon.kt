// Stand-in for Yandex MapKit (a map renderer that can't be had here): named icon layers of one
// placemark.
package com.yandex.mapkit.map

import com.yandex.runtime.image.ImageProvider

class CompositeIcon {
    class Layer(val image: ImageProvider, val style: IconStyle)

    private val layerMap = LinkedHashMap<String, Layer>()

    /** Layers by name, in the order they were first set. */
    val layers: kotlin.collections.Map<String, Layer> get() = LinkedHashMap(layerMap)

    fun setIcon(name: String, image: ImageProvider, style: IconStyle) {
        layerMap[name] = Layer(image, style)
    }

    fun removeIcon(name: String) {
        layerMap.remove(name)
    }

    fun removeAll() {
        layerMap.clear()
    }
}
