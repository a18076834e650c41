/*
 * Shows the card list as a vertically scrolling, height-capped panel that implements CardsView.
 * The constructor inflates the layout and wires the inner RecyclerView to a CardsAdapter. setCards
 * then replaces the adapter's list and redraws it, and item clicks reach the adapter through the
 * onItemClickListener setter.
 */
package ru.lorririx.volga.ui.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards2.CardsAdapter
import app.cards2.CardsView
import balance2.CardViewData
import ru.lorririx.volga.R
import app.util3.setVisible

class CardsExpandedListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs), CardsView {
    override var onAddCardListener: (() -> Unit)? = null

    /**
     * The setter forwards each new value to the adapter, so assigning it after construction still
     * takes effect.
     */
    override var onItemClickListener: ((CardViewData) -> Unit)? = null
        set(value) {
            field = value
            adapter.setOnItemClickListener(value)
        }

    /**
     * Read once at construction, in pixels, and truncated to Int.
     */
    private val maxListHeight = resources.getDimension(R.dimen.main_cards_list_max_height).toInt()

    private val adapter = CardsAdapter()

    // Caps the height of the list at the configured maximum
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced rather than narrowed: content taller than
        // maxListHeight is measured to that height and scrolls inside this view, and shorter
        // content keeps its own height.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                maxListHeight,
                MeasureSpec.AT_MOST
            )
        )
    }

    /**
     * Runs after adapter and maxListHeight are initialised, because Kotlin runs property
     * initialisers and init blocks in declaration order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cards_expanded_list_view, this)
        val cardsRecycler = findViewById<RecyclerView>(R.id.cardsRecycler)
        cardsRecycler.layoutManager = LinearLayoutManager(context)
        cardsRecycler.adapter = adapter
        findViewById<View>(R.id.addCardLayout).setOnClickListener(ExpandedAddCardClickListener(this))
    }

    override fun setCards(cards: List<CardViewData>) {
        val cardsHeaderView = findViewById<LinearLayout>(R.id.cardsHeaderView)
        // The header shows only when there is at least one card and the card_passes_enable flag is
        // set.
        cardsHeaderView.setVisible(cards.isNotEmpty() && resources.getBoolean(R.bool.card_passes_enable))
        // The adapter's list is cleared and refilled in place, then redrawn in full.
        adapter.cards.clear()
        adapter.cards.addAll(cards)
        adapter.notifyDataSetChanged()
    }

}
