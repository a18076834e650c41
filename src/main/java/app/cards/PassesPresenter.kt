/*
 * Specializes the pass purchase presenter for one card: setCardId stores the card, and requestBuy
 * and requestWalletsPreset send that id to CardInteractor. The payment page opens with request
 * code 10, and onActivityResult handles only a successful result for that code by clearing
 * intents, while every other result goes to the parent. setCardId must be called before any
 * request, since cardId starts as an empty string.
 */
package app.cards

import android.app.Activity
import android.content.Intent
import app.auth.AuthInteractor
import app.auth.CardInteractor
import app.cards.mapper.CardPassGrouper
import app.nav.Screen
import app.pass.preset.PassPresetViewData
import app.replenish.ReplenishPresenter as PassPurchasePresenter
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.model.UrlResponse

class PassesPresenter @Inject constructor(
    authInteractor: AuthInteractor,
    private val interactor: CardInteractor,
    private val passesMapper: CardPassGrouper,
    rm: ResourceHelper
) : PassPurchasePresenter(authInteractor, rm) {

    companion object {
        private const val REQUEST_CODE_PAYMENT = 10
    }

    private var cardId: String = ""

    fun setCardId(cardId: String) {
        this.cardId = cardId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed payment for code 10 is still delegated to the parent.
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            clearIntents()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun requestBuy(passPreset: PassPresetViewData): Observable<UrlResponse> {
        return interactor.buyPass(cardId, passPreset.id)
    }

    override fun requestWalletsPreset(sum: Long?): Observable<Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>> {
        val passesPresetSingle = interactor.getPresetPasses(cardId, sum)
        val cardSingle = interactor.getCard(cardId)
        // Zip emits one grouped map for each pair of preset list and card, and errors if either
        // source errors.
        return Observable.zip(
            passesPresetSingle,
            cardSingle,
            BiFunction<List<CardPass>, Card, Map<PassPresetViewData.PresetGroup, List<PassPresetViewData>>> { passes: List<CardPass>, card: Card ->
                val mapper = passesMapper
                return@BiFunction mapper.groupPasses(passes, card)
            }
        )
    }

    override fun openPaymentUrl(url: String) {
        navigateToWithCode(Screen.WebRedirectScreen.WebRedirectSimpleScreen(url), REQUEST_CODE_PAYMENT)
    }

}
