/*
 * Loads the ticket cards for one tab when the presenter starts and hands them to the view, or
 * turns a failure into an error message. Each onStart subscribes again, and the subscription is
 * registered through addDisposable.
 */
package tickets

import app.rides.TicketsInteractor
import app.util3.ResourceManager
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.exception.NetworkErrorException
import ru.dalrenex.core.model.MyTicketCard

class TicketsPresenter(
        private val view: TicketsContract.TicketsView,
        private val myTicketsInteractor: TicketsInteractor,
        private val rm: ResourceManager,
        private val isArchive: Boolean
) : ExclusiveRxPresenter(), TicketsContract {

    private fun loadTickets() {
        // For the current list every emission of the stream refreshes the view, not only the first
        // one.
        val loadTicketsDisposable: Disposable =
                loadTicketsStream().subscribe({ ticketsCards ->
                    view.showTickets(ticketsCards = ticketsCards)
                }, { error ->
                    onLoadError(error)
                })
        addDisposable(loadTicketsDisposable)
    }

    private fun onLoadError(error: Throwable) {
        // A NetworkErrorException gets its own message; any other error gets the generic loading
        // message.
        val errorMessage = if (error is NetworkErrorException) {
            StringRes.tickets_network_error
        } else {
            StringRes.tickets_loading_error
        }.let(rm::getString)
        view.showError(errorMessage)
    }

    private fun loadTicketsStream(): Flowable<List<MyTicketCard>> {
        return if (isArchive) {
            myTicketsInteractor
                    .getArchivedTickets()
                    .toFlowable()
        } else {
            myTicketsInteractor.myTickets
        }
    }

    override fun onStart() {
        super.onStart()
        loadTickets()
    }
}
