/*
 * Shows a list of card view data in a RecyclerView, one main_card_item row per card. The adapter
 * holds a public mutable list that callers fill directly. getItemCount reads the list's size.
 * onBindViewHolder takes the card at the position and passes it, with the current click listener,
 * to the holder. The holder fills the row's views through a per-holder lookup cache and sets the
 * row click handler. The listener is read at bind time, so one set later reaches only rows bound
 * after that.
 */
package app.cards2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import balance2.CardViewData
import kotlinx.android.extensions.LayoutContainer
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

class CardsAdapter: RecyclerView.Adapter<CardsAdapter.CardViewHolder>() {
    /**
     * Read by both getItemCount and onBindViewHolder, so the position passed to bind must index
     * into this list.
     */
    val cards: MutableList<CardViewData> = mutableListOf()
    private var itemClickListener: ((CardViewData) -> Unit)? = null

    fun setOnItemClickListener(listener: ((CardViewData) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.main_card_item,
            parent, false
        )
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        holder.bindCard(card, itemClickListener)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    class CardViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView),
            LayoutContainer {
        /**
         * Created on the first lookup and keyed by view id, so each holder searches its own row
         * only once per id.
         */
        private var viewCache: HashMap<Int, View?>? = null

        fun bindCard(card: CardViewData, listener: ((CardViewData) -> Unit)?) {
            // Each cast throws if the id is missing or of another type, so the layout must hold
            // all five ids with these view types.
            val cardNumber = findCachedView(ViewIds.numberLabel) as TextView
            cardNumber.text = card.number

            val cardAmount = findCachedView(ViewIds.cashValue) as TextView
            cardAmount.text = card.cashAmountSpan

            val passAmount = findCachedView(ViewIds.passValue) as TextView
            passAmount.text = card.passAmountSpan

            val unpaidIcon = findCachedView(ViewIds.blockedIcon) as ImageView
            ViewUtils.setVisible(unpaidIcon, card.isBlocked)

            val logo = findCachedView(ViewIds.cardIcon) as ImageView
            logo.setImageResource(card.iconRes)

            // Replaced on every bind, so a recycled row reports the card it now shows rather than
            // the one it showed before.
            itemView.setOnClickListener {
                listener?.invoke(card)
            }
        }

        // Looks views up in the container once and keeps them by id.
        fun findCachedView(id: Int): View? {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var view = viewCache!![id]
            // A stored null reads the same as a missing entry, so an id absent from the layout is
            // searched for again on each call.
            if (view == null) {
                view = containerView.findViewById<View>(id)
                viewCache!![id] = view
            }
            return view
        }
    }
}
