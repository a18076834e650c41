/*
 * Defines the contract between the ticket list presenter and its view. The presenter takes card
 * selections, rating requests and rating saves, and answers through view calls that show tickets,
 * print controls, the rating and errors.
 */
package app.tickets

import app.ui3.BaseView
import presenter.PresenterLifecycle
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket

interface TicketListPresenter : PresenterLifecycle {
    fun onTicketSelected(position: Int)
    fun onRatingSaved()
    fun onRatingRequested()

    interface TicketListView : BaseView {
        fun showTickets(tickets: List<Ticket>, ride: Ride, archive: Boolean)
        fun showTicketPrint(operationId: Long, operationHash: String, ride: Ride, isArchive: Boolean)

        fun showRating(rating: Int)
        fun hideRating()
        fun showTicketAt(position: Int, tickets: List<Ticket>)
        fun showRatingDialog(ticketId: Long, ride: Ride)
        override fun showError(message: String)
        fun setPrintVisible(visible: Boolean)
    }
}
