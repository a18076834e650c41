package app.dao

import androidx.room.Dao
import androidx.room.Delete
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
     * away, in this order.
     */
    @Transaction
    fun insertCardWithDetails(cardWithPasses: CardWithPassesEntity) {
        insertCard(cardWithPasses.card).subscribe()
        deleteCardById(cardWithPasses.card.cardId).subscribe()
        insertChips(cardWithPasses.passes).subscribe()
    }

    @Query("SELECT * FROM cards")
    fun getCards(): Maybe<List<CardWithPassesEntity>>

    @Query("SELECT * FROM cards where cardId = :cardId")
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

    /**
     * Runs at once on the calling thread, not as a reactive call.
     */
    @Delete
    fun removeCard(card: CardWithPassesEntity)

    // Runs the delete only once the Completable is subscribed to
    fun removeCardDeferred(card: CardWithPassesEntity) =
        Completable.defer {
            // Room does not allow this on the main thread by default, so subscribe on a background
            // scheduler.
            removeCard(card)

            Completable.complete()
        }

    @Query("DELETE FROM cards")
    fun deleteAll(): Completable

    /**
     * A null cardId compares as NULL in SQL and deletes nothing.
     */
    @Query("DELETE FROM cards where cardId = :cardId")
    fun deleteCardById(cardId: String?): Completable
}
