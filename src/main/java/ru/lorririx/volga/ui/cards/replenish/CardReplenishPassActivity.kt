/*
 * Screen for topping up a card with a pass. It hands the card id from the intent to a
 * PassesPresenter, the same way the cash screen does, and also hides the transport icon on the
 * passes list. The card id travels as one string extra, written by buildArguments and read back by
 * readCardId.
 */
package ru.lorririx.volga.ui.cards.replenish

import android.content.Intent
import android.os.Bundle
import app.cards.PassesPresenter
import app.replenish.BaseReplenishActivity
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.replenish.pass.PassesView

class CardReplenishPassActivity : BaseReplenishActivity<PassesPresenter>() {

    private var presenter: PassesPresenter? = null

    override fun getViewModel(): PassesPresenter? {
        return presenter
    }

    @Inject
    fun setViewModel(presenter: PassesPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel()?.setCardId(readCardId(intent))
        // The current layout must contain passesView, because a null result from findViewById
        // makes this property write throw.
        findViewById<PassesView>(R.id.passesView).showTransportIcon = false
    }

    companion object CardIdArgs {
        private const val EXTRA_CARD_ID = "extra_card_id"
        fun buildArguments(cardId: String): Bundle {
            return Bundle().apply {
                putString(EXTRA_CARD_ID, cardId)
            }
        }
        fun readCardId(intent: Intent?): String {
            // Gives an empty string when there is no intent or no card id extra.
            return intent?.getStringExtra(EXTRA_CARD_ID) ?: ""
        }
    }
}
