/*
 * Shows the operations for one card. It hands the card from the launch extras to the presenter and
 * connects the adapter's remove and unblock actions to it. Callers build the extras with
 * createArgs, so the card is stored under the same key that onCreate reads.
 */
package ru.lorririx.volga.ui.cards.operations

import android.os.Bundle
import app.operations.OperationsActivity2
import dalrelix.CardDetailsPresenter
import javax.inject.Inject
import ru.lorririx.volga.model.Card

class CardOperationsActivity : OperationsActivity2<CardDetailsPresenter>() {

    private var presenter: CardDetailsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel()?.updateCard(intent.getParcelableExtra<Card>(EXTRA_CARD))
        getAdapter().setOnRemoveCard { getViewModel()?.showRemoveDialog() }
        getAdapter().setOnUnblockCard { getViewModel()?.unblockCard() }
    }

    override fun getViewModel(): CardDetailsPresenter? = presenter

    @Inject
    fun setPresenter(f: CardDetailsPresenter) {
        presenter = f
    }

    companion object {

        private const val EXTRA_CARD = "extra_card"

        fun createArgs(card: Card): Bundle = Bundle().also { it.putParcelable(EXTRA_CARD, card) }

    }

}
