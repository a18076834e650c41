package app.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date
import ru.lorririx.volga.model.CardPass

/**
 * Deleting a card also deletes its passes. The index on cardParentId keeps the cascade and the
 * relation lookup from scanning the table.
 */
@Entity(
    tableName = "card_pass",
    foreignKeys = [(
            ForeignKey(
                entity = CardEntity::class,
                parentColumns = ["cardId"],
                childColumns = ["cardParentId"],
                onDelete = ForeignKey.CASCADE
            ))],
    indices = [Index(value = ["cardParentId"])]
)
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
