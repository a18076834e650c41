/*
 * Wraps CardRepository calls for binding cards, payments, passes and operation history, and moves
 * each stream to the io scheduler. Calls that need the signed-in user first read
 * AuthInteractor.currentUser and map the account to its phone number, which becomes the repository
 * argument. getCard and getCards hand repository errors to AuthInteractor.fallbackOnError together
 * with a cached source, so their error behaviour depends on that helper.
 */
package app.auth

import app.data.CardRepository
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardOperation
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.model.auth.AccountEntity
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CardInteractor @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val repository: CardRepository) {

    /**
     * Emits nothing until the current user is resolved, and only the account's phone is passed to
     * addBankCard.
     */
    fun loadUrl(): Observable<UrlResponse> {
        return authInteractor.currentUser
                .map(CardPhoneMapper)
                .flatMapObservable(repository::addBankCard)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Only the phone comes from the account; pan and cvv are passed through to addTransportCard
     * unchanged.
     */
    fun bindCard(pan: String, cvv: String): Observable<Card> {
        return authInteractor.currentUser
                .map(CardCvvPhoneMapper)
                .flatMapObservable { phone -> repository.addTransportCard(phone, pan, cvv) }
                .subscribeOn(Schedulers.io())
    }

    fun buyPass(cardId: String, routeId: Long): Observable<UrlResponse> =
            repository.buyPass(cardId, routeId)
                    .subscribeOn(Schedulers.io())

    /**
     * On error, the cached lookup for the same cardId is offered to fallbackOnError as the
     * replacement stream.
     */
    fun getCard(cardId: String): Observable<Card> =
            repository.getCard(cardId)
                    .onErrorResumeNext { throwable: Throwable -> AuthInteractor.fallbackOnError(throwable) { repository.getCachedCard(cardId) } }
                    .subscribeOn(Schedulers.io())

    fun getCardOperations(cardId: String, page: Int, limit: Int): Observable<List<CardOperation>> =
            repository.getCardOperations(cardId, page, limit)
                    .subscribeOn(Schedulers.io())

    /**
     * The fallback source is the cached card list. If the cache completes without emitting, it
     * emits one empty list instead, so subscribers get a list rather than a bare completion.
     */
    fun getCards(): Observable<List<Card>> {
        return authInteractor.currentUser
                .map(CardListPhoneMapper)
                .flatMapObservable(repository::getCards)
                .onErrorResumeNext { throwable: Throwable -> AuthInteractor.fallbackOnError(throwable) { repository.cachedCards.defaultIfEmpty(emptyList()) } }
                .subscribeOn(Schedulers.io())
    }

    fun getPresetPasses(cardId : String, routeId: Long?): Observable<List<CardPass>> =
            repository.getPresetPasses(cardId, routeId)
                    .subscribeOn(Schedulers.io())

    fun removeCard(cardId: String): Completable =
            repository.removeCard(cardId).subscribeOn(Schedulers.io())

    fun replenishCard(cardId: String, money: Int): Observable<UrlResponse> =
            repository.replenishCard(cardId, money)
                    .subscribeOn(Schedulers.io())

    fun unblockCard(cardId: String): Observable<Card> {
        return repository.unblockCard(cardId).subscribeOn(Schedulers.io())
    }


    /**
     * Each of the three mapper objects returns the account's phone; they differ only in where they
     * are used.
     */
    private object CardPhoneMapper : Function<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }

    private object CardCvvPhoneMapper : Function<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }

    private object CardListPhoneMapper : Function<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }
}
