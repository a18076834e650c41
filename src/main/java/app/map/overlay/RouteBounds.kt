/*
 * Builds a map bounding box around all route points, padded on each side by the span divided by
 * 10/zoomK, with a further 0.7 of the latitude span added below the lowest latitude.
 */
package app.map.overlay

import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import ru.lorririx.volga.model.PathPoint

class RouteBounds {
    fun calculateBounds(
        routePath: List<PathPoint>,
        zoomK: Float = 1.0f
    ): BoundingBox {
        val lats = routePath.map { it.lat }
        val lons = routePath.map { it.lng }

        // An empty route gives 0.0 for every extreme, so the box collapses to the point 0,0.
        val maxLat = lats.maxOrNull() ?: 0.0
        val minLat = lats.minOrNull() ?: 0.0
        val maxLon = lons.maxOrNull() ?: 0.0
        val minLon = lons.minOrNull() ?: 0.0

        // Example: a longitude span of 2 with zoomK 2 gives 2 / 5 = 0.4 of padding per side.
        val coefficientLon = (maxLon - minLon) / (10/zoomK)
        val coefficientLat = (maxLat - minLat) / (10/zoomK)

        val topLeft = Point(minLat - (0.7*(maxLat-minLat) + coefficientLat), minLon - coefficientLon)
        val bottomRight = Point(maxLat + coefficientLat, maxLon + coefficientLon)

        return BoundingBox(topLeft, bottomRight)
    }
}
