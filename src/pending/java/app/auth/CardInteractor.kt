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

/**
 * Card operations. Calls tied to the account read the phone from the current user first, so they
 * wait for that user before the repository is called.
 */
class CardInteractor @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val repository: CardRepository) {

    fun loadUrl(): Observable<UrlResponse> {
        return authInteractor.currentUser
                .map(CardPhoneMapper)
                .flatMapObservable(repository::addBankCard)
                .subscribeOn(e8.a_2.c())
    }

    /**
     * The pan and cvv are passed to the repository unchanged, along with the account phone.
     */
    fun bindCard(pan: String, cvv: String): Observable<Card> {
        return authInteractor.currentUser
                .map(CardCvvPhoneMapper)
                .flatMapObservable { phone -> repository.addTransportCard(phone, pan, cvv) }
                .subscribeOn(e8.a_2.c())
    }

    fun buyPass(cardId: String, routeId: Long): Observable<UrlResponse> =
            repository.buyPass(cardId, routeId)
                    .subscribeOn(e8.a_2.c())

    fun getCard(cardId: String): Observable<Card> =
            repository.getCard(cardId)
                    .onErrorResumeNext { throwable: Throwable -> AuthInteractor.fallbackOnError(throwable) { repository.getCachedCard(cardId) } }
                    .subscribeOn(e8.a_2.c())

    fun getCardOperations(cardId: String, page: Int, limit: Int): Observable<List<CardOperation>> =
            repository.getCardOperations(cardId, page, limit)
                    .subscribeOn(e8.a_2.c())

    fun getCards(): Observable<List<Card>> {
        return authInteractor.currentUser
                .map(CardListPhoneMapper)
                .flatMapObservable(repository::getCards)
                .onErrorResumeNext { throwable: Throwable -> AuthInteractor.fallbackOnError(throwable) { repository.getCardsLocal().defaultIfEmpty(emptyList()) } }
                .subscribeOn(e8.a_2.c())
    }

    fun getPresetPasses(cardId : String, routeId: Long?): Observable<List<CardPass>> =
            repository.getPresetPasses(cardId, routeId)
                    .subscribeOn(e8.a_2.c())

    fun removeCard(cardId: String): Completable =
            repository.removeCard(cardId).subscribeOn(e8.a_2.c())

    fun replenishCard(cardId: String, money: Int): Observable<UrlResponse> =
            repository.replenishCard(cardId, money)
                    .subscribeOn(e8.a_2.c())

    fun unblockCard(cardId: String): Observable<Card> {
        return repository.unBlockCard(cardId).subscribeOn(e8.a_2.c())
    }


    /**
     * All three mappers return only the account phone. They differ by name alone.
     */
    private object CardPhoneMapper : l7.n_2<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }

    private object CardCvvPhoneMapper : l7.n_2<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }

    private object CardListPhoneMapper : l7.n_2<AccountEntity, String> {
        override fun apply(t: AccountEntity): String {
            return t.phone
        }
    }
}
