/*
 * Shows cards as a horizontal strip that implements CardsView, with an add-card layout as the
 * fallback when there are no cards. PlainCardsAdapter renders each card plus one trailing add-card
 * tile. The view's listener setters forward into the adapter, whose click handlers read those
 * listeners at click time. setCards chooses between the empty layout and the strip, and only when
 * cards exist does it hand the list to the adapter and redraw.
 */
package ru.lorririx.volga.ui.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardsView
import kotlinx.android.extensions.LayoutContainer
import balance2.CardViewData
import ru.lorririx.volga.R
import app.util3.setVisible
import app.util3.setVisible as setVisibleIf

class CardsPlainListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), CardsView {

    /**
     * Forwarded to the adapter, which invokes it from the trailing add tile.
     */
    override var onAddCardListener: (() -> Unit)? = null
        set(value) {
            field = value
            adapter.onAddCardListener = value
        }

    override var onItemClickListener: ((CardViewData) -> Unit)? = null
        set(value) {
            field = value
            adapter.onItemClickListener = value
        }

    private val adapter = PlainCardsAdapter()

    override fun setCards(cards: List<CardViewData>) {
        // Exactly one of addCardLayout and the recycler is visible at a time.
        findViewById<View>(R.id.addCardLayout).setVisible(cards.isEmpty())
        val cardsRecycler = findViewById<RecyclerView>(R.id.cardsRecycler)
        cardsRecycler.setVisible(cards.isNotEmpty())
        // With an empty list the adapter keeps its previous items, and the recycler is simply
        // hidden.
        if (cards.isNotEmpty()) {
            adapter.setItems(cards)
            adapter.notifyDataSetChanged()
        }
    }

    class PlainCardsAdapter :
        androidx.recyclerview.widget.RecyclerView.Adapter<PlainCardsAdapter.CardViewHolder>() {

        var onItemClickListener: ((CardViewData) -> Unit)? = null

        var onAddCardListener: (() -> Unit)? = null

        /**
         * Held by reference, since setItems assigns without copying, and callers must notify the
         * adapter afterwards.
         */
        private var items: List<CardViewData> = emptyList()

        class CardViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView),
            LayoutContainer {

            // The defaults blank the number and hide the blocked icon, so binding the add tile
            // into a holder recycled from a card clears that card's data.
            fun bindCard(
                iconRes: Int, number: String = "",
                isBlocked: Boolean = false
            ) {
                containerView.findViewById<ImageView>(R.id.cardIcon).setImageResource(iconRes)
                containerView.findViewById<ImageView>(R.id.blockedIcon)
                    .setVisibleIf(isBlocked)
                val cardNumberTextView = containerView.findViewById<TextView>(R.id.numberLabel)
                cardNumberTextView.text = number
            }

        }

        // One extra item at the end for the add-card button
        override fun getItemCount() = items.size + 1

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // The position just past the cards is the add tile. With 2 cards the count is 3:
            // positions 0 and 1 bind cards, and position 2 binds the add button.
            if (position == items.size) {
                holder.bindCard(R.drawable.ic_add_btn)
                // Click listeners are reset on every bind, so a recycled holder never fires for
                // its previous item.
                holder.itemView.setOnClickListener {
                    onAddCardListener?.invoke()
                }
            } else {
                val item = items[position]
                holder.bindCard(item.iconRes, item.number, item.isBlocked)
                holder.itemView.setOnClickListener {
                    onItemClickListener?.invoke(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cards_plane_list_item, parent, false)
            return CardViewHolder(view)
        }

        fun setItems(items: List<CardViewData>) {
            this.items = items
        }
    }

    init {
        // Declared after adapter, so the adapter already exists when it is attached here.
        LayoutInflater.from(context).inflate(R.layout.cards_plane_list_view, this)
        val cardsRecycler = findViewById<RecyclerView>(R.id.cardsRecycler)
        // HORIZONTAL resolves to the constant inherited from LinearLayout, which gives a
        // left-to-right strip.
        cardsRecycler.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        cardsRecycler.adapter = adapter
        findViewById<View>(R.id.addCardLayout).setOnClickListener(PlainAddCardClickListener(this))
    }
}
