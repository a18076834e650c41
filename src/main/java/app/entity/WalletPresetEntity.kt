/*
 * Room row for a WalletPreset, holding its amount, price, estimatePeriod, optional start time and
 * wallet type. fromWalletPreset copies the model field by field, and toWalletPreset rebuilds it
 * with named arguments, so a stored preset round-trips unchanged.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.WalletType

@Entity
data class WalletPresetEntity(
        @PrimaryKey
        val id: Long,
        val name: String,
        val amount: Int,
        val price: Int,
        val estimatePeriod: Long,
        val startTime: Date?,
        val type: WalletType?) {

    companion object WalletPresetEntityFactory {
        /**
         * The positional arguments must stay in the entity's parameter order, because amount and
         * price are both Int and swapping them would still compile.
         */
        fun fromWalletPreset(wallet: WalletPreset): WalletPresetEntity {
            return WalletPresetEntity(
                    wallet.id,
                    wallet.name,
                    wallet.amount,
                    wallet.price,
                    wallet.estimatePeriod,
                    wallet.startTime,
                    wallet.type
            )
        }
    }

    fun toWalletPreset(): WalletPreset {
        return WalletPreset(
                id = id,
                name = name,
                amount = amount,
                price = price,
                estimatePeriod = estimatePeriod,
                startTime = startTime,
                type = type)
    }

}
