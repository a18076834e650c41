/*
 * A Room row that mirrors the domain Location. fromLocation and toLocation copy the same five
 * fields in constructor order, so a round trip keeps every value.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.Location

/**
 * Keyed by the location id alone.
 */
@Entity
data class LocationEntity(
    @PrimaryKey val id: Long,
    val regionId: Long,
    val name: String,
    val lat: Double,
    val lng: Double
) {
    companion object {
        fun fromLocation(location: Location): LocationEntity = LocationEntity(
            location.id,
            location.regionId,
            location.name,
            location.lat,
            location.lng
        )
    }

    fun toLocation(): Location = Location(
        id,
        regionId,
        name,
        lat,
        lng
    )

}
