package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.entity.CardEntity
import app.entity.CardPassEntity
import app.entity.CardWithPassesEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface CardDao {

    /**
     * Runs the three statements in one transaction. Each subscribe() runs its Completable right
     * away, in this order: the card row, then its old passes go, then the new passes.
     */
    @Transaction
    fun insertCardWithDetails(cardWithPasses: CardWithPassesEntity) {
        insertCard(cardWithPasses.card).subscribe()
        deleteCardPasses(cardWithPasses.card.cardId).subscribe()
        insertChips(cardWithPasses.passes).subscribe()
    }

    @Query("SELECT * FROM CardEntity")
    fun getCards(): Maybe<List<CardWithPassesEntity>>

    @Query("SELECT * FROM CardEntity where cardId = :cardId")
    fun getCardById(cardId: String): Maybe<CardWithPassesEntity>

    /**
     * A card with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCard(card: CardEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLinks(cards: List<CardEntity>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChips(chips: List<CardPassEntity>): Completable

    // Runs the insert only once the Completable is subscribed to
    fun insertCard(card: CardWithPassesEntity): Completable =
        Completable.defer {
            // Room does not allow this on the main thread by default, so subscribe on a background
            // scheduler.
            insertCardWithDetails(card)

            Completable.complete()
        }

    @Query("DELETE FROM CardEntity")
    fun deleteAll(): Completable

    /**
     * Deletes the passes of one card. A null cardId compares as NULL in SQL and deletes nothing.
     */
    @Query("DELETE FROM CardPassEntity where cardParentId = :cardId")
    fun deleteCardPasses(cardId: String?): Completable
}
