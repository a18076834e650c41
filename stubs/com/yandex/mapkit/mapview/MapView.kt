// Stand-in for Yandex MapKit (a map renderer that can't be had here): an empty view that carries a
// Map which keeps what is added to it.
package com.yandex.mapkit.mapview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapWindow

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var started = false

    val mapWindow = MapWindow()
    val map: Map get() = mapWindow.map
    val isStarted: Boolean get() = started

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            map.viewportWidth = w
            map.viewportHeight = h
        }
    }
}
