/*
 * Shows ticket history rows in a paging list. The adapter inflates history_item rows and hands
 * each holder its ticket along with the current click listener. The holder fills the date, price,
 * route and station views and wires the receipt button to that listener.
 */
package ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R.id as ViewIds
import app.util.ViewUtils
import app.util.formatRelativeDateTime
import kotlinx.android.extensions.LayoutContainer
import paging.PagingAdapter
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.ticket.FromToView
import ticketview.TicketViewData

class TicketHistoryAdapter : PagingAdapter<TicketViewData, TicketHistoryAdapter.TicketViewHolder>() {

    private var itemClickListener: ((TicketViewData) -> Unit)? = null

    override fun onBindDataViewHolder(holder: TicketViewHolder, position: Int) {
        // The listener is read at bind time, so a listener set later reaches only rows bound after
        // the change.
        holder.bind(getItems()[position], itemClickListener)
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder =
        TicketViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false)
        )

    fun setItemClickListener(f: ((TicketViewData) -> Unit)?) {
        itemClickListener = f
    }

    class TicketViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(ticket: TicketViewData, clickListener: ((TicketViewData) -> Unit)?) {
            (containerView.findViewById<TextView>(ViewIds.dateLabel)).text =
                ticket.time.formatRelativeDateTime(itemView.context)
            containerView.findViewById<TextView>(ViewIds.priceLabel).text = ticket.priceSpan
            containerView.findViewById<TextView>(ViewIds.routeLabel).text = ticket.routeNameSpan
            containerView.findViewById<FromToView>(ViewIds.fromToView)
                .bindStations(ticket.startStation, ticket.endStation)
            // The receipt button is shown only for a non-null, non-empty receipt URL. A null URL
            // yields false through the elvis operator.
            ViewUtils.setVisible(
                containerView.findViewById<TextView>(ViewIds.receiptBtn),
                ticket.receiptUrl?.isNotEmpty() ?: false,
            )
            // The click handler is attached on every bind, visible or not. It passes this row's
            // ticket to the listener.
            containerView.findViewById<TextView>(ViewIds.receiptBtn)
                .setOnClickListener { clickListener?.invoke(ticket) }
        }
    }

}
