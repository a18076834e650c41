/*
 * Pairs presenter lifecycle with a view that receives the loaded ticket cards.
 */
package tickets

import app.ui3.BaseView
import presenter.PresenterLifecycle
import ru.dalrenex.core.model.MyTicketCard

interface TicketsContract : PresenterLifecycle {
    interface TicketsView : BaseView {
        fun showTickets(ticketsCards: List<MyTicketCard>)
    }
}
