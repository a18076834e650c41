/*
 * Pairs a stored ticket row with its price rows and converts between that pair and the Ticket
 * model. fromTicket splits a Ticket into a TicketEntity plus PriceEntity rows tagged with the
 * ticket's id. toTicket rebuilds a Route from the flattened columns and maps each price back.
 */
package app.entity

import androidx.room.Embedded
import androidx.room.Relation
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Ticket

/**
 * Room query result, not a table: prices are loaded where ticketParentId equals ticketId.
 */
data class TicketWithPriceEntity(
        @Embedded val ticket: TicketEntity,
        @Relation(parentColumn = "ticketId", entityColumn = "ticketParentId")
        val prices: List<PriceEntity>
) {

    companion object TicketWithPriceEntityFactory {
        fun fromTicket(ticket: Ticket): TicketWithPriceEntity {
            return TicketWithPriceEntity(TicketEntity.fromTicket(ticket),
                    ticket.prices.map { price -> PriceEntity.fromPrice(price, ticket.id) })
        }
    }

    fun toTicket(): Ticket {
        // A null routeName or routeTitle becomes an empty string, so the rebuilt ticket always has
        // a Route even when none was stored. A color of "#1A2B3C" is passed on as "1A2B3C".
        val route = Route(name = ticket.routeName ?: "", title = ticket.routeTitle
                ?: "", colorHexWithoutPrefix = ticket.routeColorHex?.removePrefix("#"))
        return Ticket(
                id = ticket.ticketId,
                checkUrl = ticket.checkUrl,
                route = route,
                startStation = ticket.startStation,
                endStation = ticket.endStation,
                prices = prices.map { it.toPrice() },
                vehicle = ticket.vehicle,
                time = ticket.time,
                receiptUrl = ticket.receiptUrl
        )
    }
}
