/*
 * A Room row for a card, built from the domain Card by fromCard, which leaves the card's passes
 * out.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.lorririx.volga.model.Card

/**
 * Holds only the card's own fields, keyed by cardId. Passes live in CardPassEntity.
 */
@Entity
data class CardEntity(
    @PrimaryKey val cardId: String,
    val type: String,
    val status: String?,
    val pan: String,
    val paymentSystem: String,
    val balance: Int,
    val isSocial: Boolean,
    val inBlackList: Boolean
) {
    companion object {
        /**
         * The arguments are positional, so they must follow the constructor's field order.
         */
        fun fromCard(card: Card): CardEntity = CardEntity(
            card.id,
            card.type,
            card.status,
            card.pan,
            card.paymentSystem,
            card.balance,
            card.isSocial,
            card.inBlackList
        )
    }
}
