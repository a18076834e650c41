/*
 * Turns Ticket models into TicketViewData for display, using a single fare, route-title and date
 * formatter for each mapper instance. A missing route or vehicle makes the text fields fall back
 * to empty strings and the vehicle type to 2.
 */
package ticketview

import android.util.Patterns
import app.util.ResourceHelper
import javax.inject.Inject
import formatter.FareFormatter
import formatter.RouteTitleFormatter
import formatter.TicketDateFormatter
import ru.lorririx.volga.model.Ticket

class TicketMapper @Inject constructor(
    rm: ResourceHelper
) {

    private val priceFormatter = FareFormatter(rm)
    private val routeFormatter = RouteTitleFormatter()
    private val dateFormatter = TicketDateFormatter()

    fun toViewData(ticket: Ticket): TicketViewData {
        return TicketViewData(
            startStation = ticket.startStation,
            endStation = ticket.endStation,
            routeNumber = ticket.route?.name ?: "",
            vehicleType = ticket.route?.vehicleTypeId ?: 2,
            routeNameSpan = routeFormatter.formatRouteTitle(ticket.route),
            priceSpan = priceFormatter.formatAmount(ticket.prices),
            carrier = ticket.vehicle?.carrier?.name ?: "",
            regNumber = ticket.vehicle?.licenseNumber ?: "",
            time = ticket.time,
            receiptUrl = ticket.receiptUrl?.takeIf {
                // A receipt URL that does not fully match the WEB_URL pattern becomes null, so a
                // malformed string is dropped.
                Patterns.WEB_URL.matcher(it).matches()
            },
            dateSpan = dateFormatter.formatTicketDate(ticket),
            colorHex = ticket.route?.colorHex
        )
    }

    /**
     * Maps tickets in order, one view item for each ticket, so an empty list gives an empty list.
     */
    fun toViewDataList(tickets: List<Ticket>): List<TicketViewData> =
        tickets.map { toViewData(it) }
}
