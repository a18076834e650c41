/*
 * Room table row that mirrors the Replenishment model field by field. fromReplenishment builds a
 * row before it is stored, and toReplenishment rebuilds the model after loading, so a stored
 * replenishment loads back unchanged.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.Replenishment

@Entity
data class ReplenishmentEntity(
        @PrimaryKey
        val id: Long,
        val price: Int,
        val locationId: Long
) {

    companion object ReplenishmentEntityFactory {

        fun fromReplenishment(replenishment: Replenishment): ReplenishmentEntity {
            return ReplenishmentEntity(
                    replenishment.id,
                    replenishment.price,
                    replenishment.locationId
            )
        }
    }

    fun toReplenishment(): Replenishment = Replenishment(id = id, price = price, locationId = locationId)

}
