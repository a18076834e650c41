/*
 * Room row for a Tariff, holding its cash and card prices for one location. fromTariff and
 * toTariff copy the same four fields in the same order, so a stored tariff loads back unchanged.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.Tariff

@Entity
data class TariffEntity(
        @PrimaryKey
        val id: Long,
        val cashPrice: Int,
        val cardPrice: Int,
        val locationId: Long
) {

    companion object TariffEntityFactory {

        fun fromTariff(tariff: Tariff): TariffEntity {
            return TariffEntity(
                    tariff.id,
                    tariff.cashPrice,
                    tariff.cardPrice,
                    tariff.locationId
            )
        }
    }

    fun toTariff(): Tariff {
        return Tariff(id, cashPrice, cardPrice, locationId)
    }


}
