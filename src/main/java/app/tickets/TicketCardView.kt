/*
 * Renders one ticket card from an inflated layout and handles its return action. bind stores the
 * ticket, ride and archive flag in fields, then bindTicket fills the card's views from them. The
 * return button listener is set once in init and reads those fields only when clicked, so a
 * recycled and rebound card acts on the ticket it was bound to last.
 */
package app.tickets

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.payment.OrderUrls
import app.rides.TicketPdfDownloader
import app.util3.isVisible
import app.util3.setVisible
import network.ApiClient
import res.R
import ru.dalrenex.core.features.webview.WebViewActivity
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket
import ru.dalrenex.core.ui.RouteView

class TicketCardView(context: Context) : LinearLayout(context) {

    private var ticket = Ticket()
    private var ride = Ride()
    private var archive = false
    private val returnService: TicketPdfDownloader

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_ticket_item, this)
        returnService = TicketPdfDownloader.create(context)
        val siteApi = ApiClient.create2(context).createSiteApi()
        findViewById<TextView>(R.id.ticket_return_btn).setOnClickListener {
            onReturnButtonClick(siteApi, this, it)
        }
    }

    private fun onReturnButtonClick(siteApi: OrderUrls, ticketCVM: TicketCardView, view: View) {
        // Opens the refund page for the current ticket in a WebView, then asks the downloader to
        // delete the ticket stored under its operation id and ride; success and error go to the
        // handlers below.
        val url = siteApi.buildRefundUrl(ticketCVM.ticket.id, ticketCVM.ticket.operationId, ticketCVM.ticket.operationHash)
        ticketCVM.context.startActivity(WebViewActivity.createIntent(ticketCVM.context, url))
        ticketCVM.returnService.deleteTicket(ticketCVM.ticket.operationId, ticketCVM.ride)
            .subscribe(
                { onReturnSuccess() },
                { e -> onReturnError(e) }
            )
    }

    private fun bindTariff(ticket: Ticket, isBaggage: Boolean) {
        val orderTariff = findViewById<TextView>(R.id.tariff_label)
        orderTariff.setVisible(ticket.tariff != null && !isBaggage)
        if (orderTariff.isVisible()) {
            val prefix = context.getString(R.string.tariff_label)
            val tariff = "$prefix ${ticket.tariff?.title}"
            val tariffSpannable = SpannableString(tariff)

            // Bold runs from the end of the prefix to the end of the text, so it covers the space
            // and the title. With a 6-character prefix and title Adult, the 12-character string is
            // bold from index 6 to 12.
            tariffSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                prefix.length,
                tariff.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.tariff_label).text = tariffSpannable
        }
    }

    private fun bindTicket() {
        val routeView = findViewById<RouteView>(R.id.route_view)
        routeView.setRide(ride)
        val ticketName = findViewById<TextView>(R.id.ticket_name)
        ticketName.text = ticket.name
        val ticketSeat = findViewById<TextView>(R.id.seat_number)
        ticketSeat.text = context.getString(R.string.seat_number_format, ticket.position)
        // A tariff whose ticketType is 2 swaps the seat number for the baggage label and hides the
        // tariff line; a null tariff counts as not baggage.
        val isBaggage = ticket.tariff?.ticketType == 2
        ticketSeat.setVisible(!isBaggage)
        findViewById<TextView>(R.id.baggage_label).setVisible(isBaggage)
        bindTariff(ticket, isBaggage)
        // Return is offered only for tickets not yet returned and outside the archive; the
        // returned label depends on the ticket alone.
        findViewById<TextView>(R.id.ticket_return_btn).setVisible(!ticket.isReturned && !archive)
        findViewById<TextView>(R.id.ticket_returned_label).setVisible(ticket.isReturned)
    }

    fun bind(ticket: Ticket, ride: Ride, archive: Boolean) {
        this.ticket = ticket
        this.ride = ride
        this.archive = archive
        bindTicket()
    }

    private fun onReturnError(e: Throwable?) {
    }

    private fun onReturnSuccess() {
    }

}
