/*
 * Reads transport cards cache-first: the get methods concatenate the local store with a network
 * request whose result is saved locally before it is emitted, while the remaining methods pass
 * straight to the cards API. Because concat subscribes in order, the network request starts only
 * after the local source completes, and a network failure reaches the subscriber after the cached
 * values.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import app.storage.repository.CardRepository as CardLocalRepository
import ru.lorririx.volga.api.CardsApi
import ru.lorririx.volga.api.request.AddCardPassRequest
import ru.lorririx.volga.api.request.AddCardReqeuest
import ru.lorririx.volga.api.request.AmountRequest
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardOperation
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.model.UrlResponse

@Singleton
class CardRepository @Inject constructor(private val api: CardsApi,
                                         private val cardsLocal: CardLocalRepository) {

    fun getCards(phone: String): Observable<List<Card>> {
        return Observable.concat(cachedCards,
                requestCards(phone))
    }

    fun getCard(cardId: String): Observable<Card> {
        return Observable.concat(getCachedCard(cardId),
                requestCard(cardId))
    }

    fun getCachedCard(cardId: String): Observable<Card> {
        return cardsLocal.getCardById(cardId)
    }

    val cachedCards: Observable<List<Card>>
        get() = cardsLocal.getAllCards()

    /**
     * After saving, emits the list re-read from local storage rather than the API list, so
     * subscribers see the stored form.
     */
    private fun requestCards(phone: String): Observable<List<Card>> {
        return api.getCards(phone).flatMap { cards ->
            cardsLocal.saveCards(cards)
                    .andThen(cachedCards)
        }
    }

    /**
     * Unlike requestCards, emits the API card itself once it has been saved.
     */
    private fun requestCard(cardId: String): Observable<Card> {
        return api.getCard(cardId).flatMap { card ->
            cardsLocal.saveCard(card)
                    .andThen(Observable.just(card))
        }
    }

    fun addTransportCard(phone: String, pan: String, cvv: String): Observable<Card> {
        return api.addTransportCard(AddCardReqeuest(phone, pan, cvv))
    }

    /**
     * Any response body is dropped; only completion or error reaches the caller.
     */
    fun removeCard(cardId: String): Completable {
        return api.removeCard(cardId).ignoreElements()
    }

    /**
     * Paged by offset and limit, with no local caching.
     */
    fun getCardOperations(cardId: String, offset: Int, limit: Int): Observable<List<CardOperation>> {
        return api.getCardOperations(cardId, offset, limit)
    }

    fun replenishCard(cardId: String, amount: Int): Observable<UrlResponse> {
        return api.replenishCard(cardId, AmountRequest(amount))
    }

    fun getPresetPasses(cardId: String, locationId: Long?): Observable<List<CardPass>> {
        return api.getPresetPasses(cardId, locationId)
    }

    fun buyPass(cardId: String, presetId: Long): Observable<UrlResponse> {
        return api.buyPass(cardId, AddCardPassRequest(presetId))
    }

    /**
     * Uses the same request type as addTransportCard, built with only the phone.
     */
    fun addBankCard(phone: String): Observable<UrlResponse> {
        return api.addBankCard(AddCardReqeuest(phone))
    }

    fun unblockCard(cardId: String): Observable<Card> {
        return api.unBlockCard(cardId)
    }

}
