/*
 * Room row for a WalletType, keyed by its Int id and tied to a location. fromWalletType and
 * toWalletType copy the five fields positionally, so the rebuilt type matches the stored one.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.WalletType

@Entity
data class WalletTypeEntity(
        @PrimaryKey
        val id: Int,
        val categoryId: Int,
        val name: String?,
        val locationId: Long,
        val pricePerItem: Int
) {

    companion object WalletTypeEntityFactory {
        fun fromWalletType(type: WalletType): WalletTypeEntity {
            return WalletTypeEntity(
                    type.id,
                    type.categoryId,
                    type.name,
                    type.locationId,
                    type.pricePerItem
            )
        }
    }

    fun toWalletType(): WalletType {
        return WalletType(
                this.id,
                this.categoryId,
                this.name ?: "",
                this.locationId,
                this.pricePerItem
        )
    }
}
