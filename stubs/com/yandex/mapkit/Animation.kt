// Stand-in for Yandex MapKit (a map renderer that can't be had here): how a camera move is
// animated (duration in seconds).
package com.yandex.mapkit

class Animation(val type: Type, val duration: Float) {
    enum class Type { SMOOTH, LINEAR }

    override fun toString(): String = "Animation($type, $duration)"
}
