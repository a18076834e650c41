/*
 * Helpers that turn a vehicle's coordinates into a map point and index polyline segments, where
 * segment i joins points i and i+1.
 */
package app.map.overlay

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.geometry.Segment
import ru.lorririx.volga.model.Vehicle

internal val Vehicle.point: Point
    get() = Point(lat, lng)

internal fun Polyline.segmentsCount() = points.size - 1

internal fun Polyline.getSegment(position: Int): Segment? {
    // Null for fewer than two points or an out-of-range index, so lastSegment on an empty polyline
    // asks for -2 and gets null.
    if (points.size < 2 || position !in 0..points.size - 2) return null
    return Segment(points[position], points[position + 1])
}

internal fun Polyline.lastSegment(): Segment? = getSegment(segmentsCount() - 1)
