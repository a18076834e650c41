/*
 * Immutable display model for one ticket. Route number, carrier and registration number are
 * non-null strings, while route, fare and date come preformatted as Spannables.
 */
package ticketview

import android.text.Spannable
import java.util.Date
import ru.lorririx.volga.model.Station

data class TicketViewData(
        val startStation: Station?,
        val endStation: Station?,
        val routeNumber: String,
        val vehicleType: Int,
        val routeNameSpan: Spannable,
        val priceSpan: Spannable,
        val carrier: String,
        val regNumber: String,
        val time: Date?,
        val receiptUrl: String?,
        val dateSpan: Spannable?,
        val colorHex: String?
)
