package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.Price

/**
 * Each price belongs to a ticket by ticketParentId only: the table has no foreign key, so the
 * ticket DAO deletes a ticket's prices itself before it stores them again.
 */
@Entity
data class PriceEntity(
    @PrimaryKey val priceId: Long,
    val ticketParentId: String,
    val amount: Int,
    val name: String,
    val walletTypeId: Int,
    val walletCategoryId: Int
) {
    companion object {
        /**
         * ticketId must match an existing ticket row, or the foreign key rejects the insert.
         */
        fun fromPrice(price: Price, ticketId: String): PriceEntity = PriceEntity(
            price.id,
            ticketId,
            price.amount,
            price.name,
            price.walletTypeId,
            price.walletCategoryId
        )
    }

    // The parent ticket id is dropped, since Price is built without it.
    fun toPrice(): Price = Price(priceId, amount, name, walletTypeId, walletCategoryId)
}
