/*
 * Contract for a screen that lists cards and reports add and item-click events.
 */
package app.cards2

import balance2.CardViewData

interface CardsView {
    fun setCards(cards: List<CardViewData>)

    var onAddCardListener: (() -> Unit)?

    var onItemClickListener: ((CardViewData) -> Unit)?
}
