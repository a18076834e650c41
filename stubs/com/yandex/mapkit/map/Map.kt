// Stand-in for Yandex MapKit (a map renderer that can't be had here). Nothing is drawn: the map
// keeps its camera position, objects and listeners so a test can read them back. A move takes
// effect at once, tells the camera listeners (APPLICATION, finished) and then the callback.
// The visible region is worked out from the camera with Web Mercator tiles of 256 px.
package com.yandex.mapkit.map

import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

class Map {
    fun interface CameraCallback {
        fun onMoveFinished(completed: Boolean)
    }

    private val listeners = mutableListOf<CameraListener>()
    private var position = CameraPosition()
    private var animation: Animation? = null

    val mapObjects = MapObjectCollection(null)
    var isNightModeEnabled: Boolean = false

    /** Size of the map view in pixels (MapView updates it on layout). */
    var viewportWidth: Int = 1080
    var viewportHeight: Int = 1920

    val cameraListeners: List<CameraListener> get() = listeners.toList()
    val cameraPosition: CameraPosition get() = position

    /** The animation of the last move, null if none was given. */
    val lastAnimation: Animation? get() = animation

    fun addCameraListener(cameraListener: CameraListener) {
        if (cameraListener !in listeners) listeners += cameraListener
    }

    fun removeCameraListener(cameraListener: CameraListener) {
        listeners -= cameraListener
    }

    fun move(cameraPosition: CameraPosition) = move(cameraPosition, null, null)

    fun move(cameraPosition: CameraPosition, animation: Animation?, cameraCallback: CameraCallback?) {
        position = cameraPosition
        this.animation = animation
        listeners.toList().forEach {
            it.onCameraPositionChanged(this, cameraPosition, CameraUpdateReason.APPLICATION, true)
        }
        cameraCallback?.onMoveFinished(true)
    }

    /** The camera position that shows the whole [boundingBox] (north up, no tilt). */
    fun cameraPosition(boundingBox: BoundingBox): CameraPosition {
        val sw = boundingBox.southWest
        val ne = boundingBox.northEast
        val x1 = mercatorX(sw.longitude)
        val x2 = mercatorX(ne.longitude)
        val y1 = mercatorY(sw.latitude)
        val y2 = mercatorY(ne.latitude)
        val center = Point(latitude((y1 + y2) / 2), longitude((x1 + x2) / 2))
        val dx = kotlin.math.abs(x2 - x1)
        val dy = kotlin.math.abs(y2 - y1)
        val zoomX = if (dx > 0) log2(viewportWidth / (TILE * dx)) else MAX_ZOOM
        val zoomY = if (dy > 0) log2(viewportHeight / (TILE * dy)) else MAX_ZOOM
        val zoom = min(zoomX, zoomY).coerceIn(0.0, MAX_ZOOM)
        return CameraPosition(center, zoom.toFloat(), 0f, 0f)
    }

    val visibleRegion: VisibleRegion
        get() {
            val world = TILE * 2.0.pow(position.zoom.toDouble())
            val cx = mercatorX(position.target.longitude)
            val cy = mercatorY(position.target.latitude)
            val halfW = viewportWidth / 2.0 / world
            val halfH = viewportHeight / 2.0 / world
            val west = longitude(cx - halfW)
            val east = longitude(cx + halfW)
            val north = latitude((cy - halfH).coerceAtLeast(0.0))
            val south = latitude((cy + halfH).coerceAtMost(1.0))
            return VisibleRegion(Point(north, west), Point(north, east), Point(south, west), Point(south, east))
        }

    private companion object {
        const val TILE = 256.0
        const val MAX_ZOOM = 21.0

        // Normalised Web Mercator: x and y run 0..1, y grows southwards.
        fun mercatorX(longitude: Double) = (longitude + 180.0) / 360.0
        fun mercatorY(latitude: Double): Double {
            val lat = Math.toRadians(latitude.coerceIn(-85.0511, 85.0511))
            return (1 - ln(tan(PI / 4 + lat / 2)) / PI) / 2
        }
        fun longitude(x: Double) = x * 360.0 - 180.0
        fun latitude(y: Double) = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)
    }
}
