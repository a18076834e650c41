/*
 * Shows a list of ticket cards in a RecyclerView, one TicketCardView per row, made full width by
 * onCreateViewHolder and filled through bind; setTickets replaces the whole list and redraws every
 * row.
 */
package tickets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.dalrenex.core.model.MyTicketCard

class TicketCardAdapter : RecyclerView.Adapter<TicketCardAdapter.TicketCardViewHolder>() {
    /**
     * Set to an empty list in init and afterwards replaced only with non-null lists, so the !!
     * reads below do not fail.
     */
    private var tickets: List<MyTicketCard>? = null

    class TicketCardViewHolder(private val containerView: TicketCardView) :
        RecyclerView.ViewHolder(containerView) {
        fun bind(card: MyTicketCard) {
            containerView.setMyTicketCard(card)
        }

    }

    init {
        this.tickets = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketCardViewHolder {
        val ticketCardView = TicketCardView(parent.context)
        ticketCardView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TicketCardViewHolder(ticketCardView)
    }

    override fun onBindViewHolder(holder: TicketCardViewHolder, position: Int) =
        holder.bind(tickets!![position])

    fun setTickets(value: List<MyTicketCard>) {
        this.tickets = value
        // Rebinds all rows, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tickets!!.size
    }
}
