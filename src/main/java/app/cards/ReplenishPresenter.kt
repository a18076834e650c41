/*
 * Adapts the generic replenish presenter to top up a specific card: requestReplenish sends the
 * held cardId and the amount to CardInteractor, and the returned payment URL opens with request
 * code 10. Only a RESULT_OK for that code is handled here, by clearing intents; all other results,
 * including a failed payment, go to the superclass.
 */
package app.cards

import android.app.Activity
import android.content.Intent
import app.auth.AuthInteractor
import app.auth.BalanceInteractor
import app.auth.CardInteractor
import app.nav.Screen
import app.util.ResourceHelper
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.volga.model.UrlResponse

class ReplenishPresenter @Inject constructor(
    authInteractor: AuthInteractor,
    private val cardsInteractor: CardInteractor,
    rm: ResourceHelper,
    replenishInteractor: BalanceInteractor
) : replenish2.ReplenishPresenter(authInteractor, rm, replenishInteractor) {

    companion object {
        private const val REQUEST_CODE_PAYMENT = 10
    }

    /**
     * Stays empty until setCardId is called, and requestReplenish sends whatever value is held.
     */
    private var cardId: String = ""

    /**
     * Must run before requestReplenish so the request targets the intended card.
     */
    fun setCardId(cardId: String) {
        this.cardId = cardId
    }

    override fun requestReplenish(amount: Int): Observable<UrlResponse> {
        return cardsInteractor.replenishCard(cardId, amount)
    }

    override fun openUrl(url: String) {
        navigateToWithCode(Screen.WebRedirectScreen.WebRedirectSimpleScreen(url), REQUEST_CODE_PAYMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            clearIntents()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
