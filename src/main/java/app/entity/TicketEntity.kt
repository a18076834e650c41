/*
 * Flattens a Ticket into one Room row. The route's name, title and color go into separate nullable
 * columns, while prices are kept as PriceEntity rows keyed by ticketId. Rebuilding the Ticket
 * happens in TicketWithPriceEntity, not here.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Ticket
import ru.lorririx.volga.model.Vehicle

@Entity
data class TicketEntity(
        @PrimaryKey
        val ticketId: String,
        val checkUrl: String,
        val routeName: String?,
        val routeTitle: String?,
        val startStation: Station?,
        val endStation: Station?,
        val vehicle: Vehicle?,
        val time: Date?,
        val receiptUrl: String?,
        val routeColorHex: String?
) {

    companion object TicketEntityFactory {
        fun fromTicket(ticket: Ticket): TicketEntity {
            return TicketEntity(
                    ticket.id,
                    ticket.checkUrl,
                    ticket.route?.name,
                    ticket.route?.title,
                    ticket.startStation,
                    ticket.endStation,
                    ticket.vehicle,
                    ticket.time,
                    ticket.receiptUrl,
                    ticket.route?.colorHex
            )
        }
    }
}
