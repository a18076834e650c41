/*
 * Screen for topping up a card in cash. On creation it reads a card id from the launching intent
 * and passes it to the injected ReplenishPresenter. The companion writes and reads that id under
 * one shared key, so callers must put the output of buildArguments into the intent extras.
 */
package ru.lorririx.volga.ui.cards.replenish

import android.content.Intent
import android.os.Bundle
import app.cards.ReplenishPresenter
import javax.inject.Inject
import ru.lorririx.volga.ui.replenish.cash.ReplenishBaseActivity

class CardReplenishCashActivity : ReplenishBaseActivity<ReplenishPresenter>() {

    private var presenter: ReplenishPresenter? = null

    override fun getViewModel(): ReplenishPresenter? {
        return presenter
    }

    @Inject
    fun setViewModel(presenter: ReplenishPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the presenter has not been injected yet, the ?. call skips setCardId and the id is
        // not passed on.
        getViewModel()?.setCardId(readCardId(intent))
    }

    companion object CardIdArgs {
        private const val EXTRA_CARD_ID = "extra_card_id"
        fun buildArguments(cardId: String): Bundle {
            return Bundle().apply {
                putString(EXTRA_CARD_ID, cardId)
            }
        }
        fun readCardId(intent: Intent?): String {
            // Gives an empty string when there is no intent or when it carries no card id.
            return intent?.getStringExtra(EXTRA_CARD_ID) ?: ""
        }
    }
}
