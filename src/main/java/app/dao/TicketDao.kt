package app.dao

import androidx.room.Dao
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
     * away, in this order: the ticket row, then its old prices go, then the new prices.
     */
    @Transaction
    fun insertTicketWithDetails(ticketWithPrice: TicketWithPriceEntity) {
        insertTicketRecord(ticketWithPrice.ticket).subscribe()
        deleteTicketPrices(ticketWithPrice.ticket.ticketId).subscribe()
        insertTicketItems(ticketWithPrice.prices).subscribe()
    }

    /**
     * Tickets from date on, newest first.
     */
    @Query("SELECT * FROM TicketEntity WHERE time >= :date ORDER BY time DESC")
    fun getTicketsByDate(date: Date): Maybe<List<TicketWithPriceEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTicketRecord(ticket: TicketEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTicketItems(ticketItems: List<PriceEntity>): Completable

    // Runs the insert only once the Completable is subscribed to
    fun insertTicket(ticket: TicketWithPriceEntity): Completable =
        Completable.defer {
            // Room does not allow this on the main thread by default, so subscribe on a background
            // scheduler.
            insertTicketWithDetails(ticket)

            Completable.complete()
        }

    @Query("DELETE FROM TicketEntity")
    fun clearTickets(): Completable

    @Query("DELETE FROM PriceEntity WHERE ticketParentId == :ticketNumber")
    fun deleteTicketPrices(ticketNumber: String): Completable
}
