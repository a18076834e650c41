package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.entity.PriceEntity
import app.entity.TicketEntity
import app.entity.TicketWithPriceEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.Date

@Dao
interface TicketDao {

    /**
     * Runs the three statements in one transaction. Each subscribe() runs its Completable right
     * away, in this order.
     */
    @Transaction
    fun insertTicketWithDetails(ticketWithPrice: TicketWithPriceEntity) {
        insertTicketRecord(ticketWithPrice.ticket).subscribe()
        deleteTicketByNumber(ticketWithPrice.ticket.ticketId).subscribe()
        insertTicketItems(ticketWithPrice.prices).subscribe()
    }

    /**
     * Matches only rows whose stored purchaseDate equals the converted Date exactly.
     */
    @Query("SELECT * FROM ticket WHERE purchaseDate = :date")
    fun getTicketsByDate(date: Date): Maybe<List<TicketWithPriceEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTicketRecord(ticket: TicketEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTicketItems(ticketItems: List<PriceEntity>): Completable

    /**
     * Runs at once on the calling thread, not as a reactive call.
     */
    @Delete
    fun removeTicket(ticket: TicketWithPriceEntity)

    // Runs the delete only once the Completable is subscribed to
    fun removeTicketDeferred(ticket: TicketWithPriceEntity) =
        Completable.defer {
            // Room does not allow this on the main thread by default, so subscribe on a background
            // scheduler.
            removeTicket(ticket)

            Completable.complete()
        }

    @Query("DELETE FROM ticket")
    fun clearTickets(): Completable

    @Query("DELETE FROM ticket WHERE ticketNumber = :ticketNumber")
    fun deleteTicketByNumber(ticketNumber: String): Completable
}
