package app.entity

import androidx.room.Embedded
import androidx.room.Relation
import ru.lorririx.volga.model.Card

/**
 * Room fills passes with every CardPassEntity row whose cardParentId equals card.cardId. The list is
 * empty if none match.
 */
data class CardWithPassesEntity(
    @Embedded val card: CardEntity,
    @Relation(
        parentColumn = "cardId",
        entityColumn = "cardParentId"
    )
    val passes: List<CardPassEntity>
) {
    companion object {
        fun fromCard(card: Card): CardWithPassesEntity =
            CardWithPassesEntity(
                CardEntity.fromCard(card),
                card.passes.map { CardPassEntity.fromCardPass(it, card.id) }
            )
    }

    /**
     * A null status becomes "".
     */
    fun toCard(): Card = Card(
        card.cardId, card.type,
        card.status ?: "", card.pan,
        card.paymentSystem, card.balance,
        passes.map { it.toCardPass() },
        card.isSocial, card.inBlackList
    )
}
