/*
 * Feeds a list of tickets into a RecyclerView as full-size TicketCardView cards. setTickets swaps
 * the whole list together with one ride and archive flag that every card shares, and
 * onBindViewHolder passes these to the card at each position.
 */
package app.tickets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.Ticket

class TicketCardAdapter : RecyclerView.Adapter<TicketCardAdapter.TicketViewHolder>() {

    private var tickets: List<Ticket> = emptyList()
    private var ride: Ride = Ride()
    private var archive: Boolean = false

    class TicketViewHolder(val cardView: TicketCardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val context = parent.context
        /**
         * Both dimensions are MATCH_PARENT, so each card fills the list and one card shows at a
         * time.
         */
        val ticketView = TicketCardView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return TicketViewHolder(ticketView)
    }

    fun setTickets(
        tickets: List<Ticket>,
        ride: Ride,
        archive: Boolean
    ) {
        this.tickets = tickets
        this.ride = ride
        this.archive = archive
        // The whole set is redrawn, since the list is replaced in one step.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val cardView = holder.cardView
        cardView.bind(tickets[position], ride, archive)
    }

    override fun getItemCount(): Int {
        return tickets.size
    }
}
