/*
 * Room row for a Wallet. fromWallet copies all eight fields in constructor order and toWallet
 * rebuilds the model positionally, so reordering the parameters here or in Wallet would silently
 * mix up the three Date fields.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletType

@Entity
data class WalletEntity(
        @PrimaryKey
        val id: Long,
        val name: String?,
        val amount: Int,
        val estimateTime: Date?,
        val startTime: Date?,
        val time: Date?,
        val type: WalletType?,
        val meta: Wallet.Meta?
) {
    companion object WalletEntityFactory {
        fun fromWallet(wallet: Wallet): WalletEntity {
            return WalletEntity(wallet.id,
                    wallet.name,
                    wallet.amount,
                    wallet.estimateTime,
                    wallet.startTime,
                    wallet.time,
                    wallet.type,
                    wallet.meta
            )
        }
    }

    fun toWallet(): Wallet {
        // A null name comes back as an empty string. Every other field, including nulls, passes
        // through unchanged.
        return Wallet(id, name ?: "", amount, estimateTime, startTime, time, type, meta)
    }
}
