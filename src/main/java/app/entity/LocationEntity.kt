package app.entity

import androidx.room.Entity
import ru.lorririx.volga.model.Location

/**
 * A composite key lets the same id appear in several regions. Rows are unique only per (id,
 * regionId) pair.
 */
@Entity(
    tableName = "locations",
    primaryKeys = ["id", "regionId"]
)
data class LocationEntity(
    val id: Long,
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
