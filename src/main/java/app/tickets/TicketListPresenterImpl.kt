/*
 * On creation the presenter subscribes to the stored payment info of one operation. Each emission
 * resets the ride and hash, shows the stored tickets and the rating, and then starts a server
 * fetch whose list replaces them. The tickets field holds the list last shown, so selection and
 * the rating request act on what the user sees. After a rating is saved, the stored info is read
 * again only to refresh the rating.
 */
package app.tickets

import android.os.Bundle
import app.core.R
import app.rides.RatingRepository
import app.rides.TicketRepository
import app.util3.ResourceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket

/**
 * The tickets of one stored operation: shown from the local record first, then refreshed from the
 * server.
 */
class TicketListPresenterImpl(
    private val view: TicketListPresenter.TicketListView,
    private val ticketRepository: TicketRepository,
    private val ratingRepository: RatingRepository,
    private val rm: ResourceManager,
    private val operationId: Long,
    private val archive: Boolean
) : ExclusiveRxPresenter(), TicketListPresenter {

    /**
     * These defaults stay until the first payment info arrives; an operation without a hash passes
     * an empty hash to the print row.
     */
    private var tickets: List<Ticket> = emptyList()
    private var ride: Ride = Ride()
    private var operationHash: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadTickets()
    }

    private fun loadTickets() {
        addDisposable(
            ticketRepository.observePaymentInfo(operationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onPaymentInfoLoaded(it) }, { onLoadError() })
        )
    }

    private fun onPaymentInfoLoaded(paymentInfo: PaymentInfo) {
        // A missing ride or operation falls back to empty values, so the view never receives
        // nulls.
        ride = paymentInfo.ride ?: Ride()
        operationHash = paymentInfo.operation?.hash ?: ""
        showTickets(paymentInfo.operation?.tickets ?: emptyList())
        showRating(paymentInfo.rating)

        // Every emission starts another fetch; its list is shown with the ride and hash set just
        // above.
        addDisposable(
            ticketRepository.getOperationTickets(operationId)
                .subscribe({ showTickets(it) }, { onLoadError() })
        )
    }

    private fun showTickets(list: List<Ticket>) {
        tickets = list
        view.showTickets(list, ride, archive)
        view.showTicketPrint(operationId, operationHash, ride, archive)
        // Each list shown also rebuilds the print row; printing is offered only when
        // hasValidTickets accepts the list.
        view.setPrintVisible(Ticket.hasValidTickets(list))
    }

    /**
     * Only a finished trip can be rated: its stars, or the button when it has none yet.
     */
    private fun showRating(rating: Int) {
        if (!archive) return
        if (rating > 0) {
            view.showRating(rating)
        } else {
            view.hideRating()
        }
    }

    private fun onLoadError() {
        view.showError(rm.getString(R.string.tickets_loading_error))
    }

    override fun onTicketSelected(position: Int) {
        // The position indexes the list last shown, which after the refresh is the server's list.
        view.showTicketAt(position, tickets)
    }

    override fun onRatingRequested() {
        // rating/save takes a ticket id; any ticket of the operation stands for the trip.
        val ticket = tickets.firstOrNull { !it.isReturned } ?: tickets.firstOrNull() ?: return
        view.showRatingDialog(ticket.id, ride)
    }

    /**
     * Only the rating is refreshed; the tickets and the ride stay as they are.
     */
    override fun onRatingSaved() {
        addDisposable(
            ticketRepository.observePaymentInfo(operationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showRating(it.rating) }, { onLoadError() })
        )
    }
}
