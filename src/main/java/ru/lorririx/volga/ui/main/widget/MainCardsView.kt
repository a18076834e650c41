/*
 * Wraps a card list in an elevated, card-styled frame with an info icon. It inflates
 * main_cards_view, treats the child with id cardsListView as a CardsView, and forwards both
 * listeners and the card data to it, so the wrapper works with whichever CardsView implementation
 * that layout contains.
 */
package ru.lorririx.volga.ui.main.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cards2.CardsView
import balance2.CardViewData
import ru.lorririx.volga.R
import ui.util.dpToPx

class MainCardsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.main_cards_view, this)
        setBackgroundResource(R.drawable.bg_service_item)
        configureElevation()

        findViewById<ImageView>(R.id.infoIcon).setOnClickListener(InfoClickListener(this))
    }

    var infoListener: (() -> Unit)? = null

    var onAddCardListener: (() -> Unit)? = null
        set(value) {
            field = value
            cardsView.onAddCardListener = value
        }

    var onItemClickListener: ((item: CardViewData) -> Unit)? = null
        set(value) {
            field = value
            cardsView.onItemClickListener = value
        }

    /**
     * Looked up on every access. The layout's cardsListView must implement CardsView, or the cast
     * throws ClassCastException.
     */
    private val cardsView
        get() = findViewById<View>(R.id.cardsListView) as CardsView

    private fun configureElevation() {
        // The shadow colour setters exist only from API 28, so older devices get a smaller 4dp
        // elevation with the default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            elevation = dpToPx(8, resources).toFloat()
            outlineAmbientShadowColor = ContextCompat.getColor(context, R.color.black_25)
            outlineSpotShadowColor = ContextCompat.getColor(context, R.color.black_25)
        } else {
            elevation = dpToPx(4, resources).toFloat()
        }
    }

    fun setCards(cards: List<CardViewData>) {
        cardsView.setCards(cards)
    }
}
