/*
 * Represents a station drawn on the map and converts it to a PlaceItem. Equality and hashing use
 * only id, so two instances with the same id but different names or points count as equal in sets
 * and map keys.
 */
package app.map.render

import app.model.PlaceItem
import com.yandex.mapkit.geometry.Point
import com.yandex.runtime.image.ImageProvider

class StationMapViewData(val id: Long, val name: String, val address: String, val point: Point, val imageProvider: ImageProvider?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check rejects null and instances of any other class, subclasses included.
        if (javaClass != other?.javaClass) return false

        other as StationMapViewData

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "StationMapViewData(id=$id, name=$name, address=$address, point=$point, imageProvider=$imageProvider)"
    }

    /**
     * The address becomes secondName, the point's latitude and longitude are copied, and isActive
     * is always true.
     */
    fun toSuggest(): PlaceItem =
        PlaceItem(
            name = name,
            secondName = address,
            isActive = true,
            latitude = point.latitude,
            longitude = point.longitude,
        )
}
