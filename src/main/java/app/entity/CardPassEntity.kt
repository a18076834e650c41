package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import ru.lorririx.volga.model.CardPass

/**
 * A pass points at its card by cardParentId only: the table has no foreign key, so the card DAO
 * deletes a card's passes itself before it stores them again.
 */
@Entity
data class CardPassEntity(
    @PrimaryKey
    val passId: Long,
    val cardParentId: String,
    val price: Int,
    val name: String?,
    val rides: Int,
    val days: Int,
    val startDate: Date?,
    val endDate: Date?
) {
    companion object {

        /**
         * cardId must name an existing cards row, or the foreign key rejects the insert.
         */
        fun fromCardPass(pass: CardPass, cardId: String): CardPassEntity = CardPassEntity(
            pass.id, cardId,
            pass.price, pass.name, pass.rides,
            pass.days, pass.startDate,
            pass.endDate
        )
    }

    // A null name becomes "", so a round trip does not restore null.
    fun toCardPass(): CardPass = CardPass(
        passId, price, name ?: "", rides, days,
        startDate, endDate
    )
}
