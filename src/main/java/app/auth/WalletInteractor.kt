/*
 * Coordinates wallet and balance operations across AuthInteractor, WalletRepository, preferences
 * and the cashback provider. Balance calls resolve the current user id before querying the
 * repository. loadBalance falls back to the locally stored balance through
 * AuthInteractor.fallbackOnError. The class also decides, once per tutorial version, whether the
 * intro should be shown, and registers the user's phone with the cashback provider.
 */
package app.auth

import app.data.PrefsStorage
import app.data.WalletRepository
import app.util.ResourceHelper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.model.WalletType
import io.reactivex.schedulers.Schedulers

class WalletInteractor @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val repository: WalletRepository,
        private val cashBackProvider: CashBackProvider,
        private val prefRepository: PrefsStorage,
        private val rm: ResourceHelper) {

    /**
     * The stored version defaults to 0. Example: with 0 stored and a resource value of 2, it
     * writes 2 and then emits Unit; a later call reads 2 and completes empty, so the intro shows
     * once per version increase. The write finishes before Unit is emitted.
     */
    fun getIntroIfNeeded():Maybe<Unit> {
        return prefRepository.getIntSingle(PREF_INTRO_VERSION, 0)
                .flatMapMaybe { integer ->
                    val version = rm.getInteger(R.integer.tutorial_intro_version)
                    if (integer < version) {
                        prefRepository.putIntAsync(PREF_INTRO_VERSION, version)
                                .andThen(Maybe.just(Unit))

                    } else {
                        Maybe.empty()
                    }

                }
    }

    /**
     * If the local balance is also empty, a default Balance() is emitted, so the fallback path
     * still produces a value.
     */
    fun loadBalance(): Observable<Balance> =
            authInteractor.currentUserId
                    .flatMapObservable(repository::getBalance)
                    .onErrorResumeNext { throwable: Throwable ->
                        AuthInteractor.fallbackOnError(throwable) { loadLocalBalance().defaultIfEmpty(Balance()) }
                    }
                    .subscribeOn(Schedulers.io())

    fun loadRemoteBalance(): Observable<Balance> {
        return authInteractor.currentUserId
                .flatMapObservable(repository::requestBalance)
                .subscribeOn(Schedulers.io())
    }

    fun loadLocations(): Observable<List<Location>> {
        return repository.getLocations()
                .subscribeOn(Schedulers.io())
    }

    fun loadWalletTypes(): Observable<List<WalletType>> {
        return repository.getWalletTypes()
                .subscribeOn(Schedulers.io())
    }

    fun addCardWallet(): Observable<UrlResponse> {
        // Each wallet emitted by addWallet starts its own replenishWallet call with its id and
        // amount 100, so replenishment begins only after the wallet exists.
        return repository.addWallet(WalletType.getWalletCardType(rm))
                .flatMap { wallet -> repository.replenishWallet(wallet.id, 100) }
                .subscribeOn(Schedulers.io())
    }

    fun loadLocalBalance(): Observable<Balance> {
        return repository.loadLocalBalance()
                .subscribeOn(Schedulers.io())
    }

    fun removeWallet(walletId: Long): Completable =
            repository.removeWallet(walletId).subscribeOn(Schedulers.io())

    fun saveTrustedPhone(): Completable {
        return authInteractor.currentUser
                .flatMapCompletable { account ->
                    Completable.defer {
                        cashBackProvider.setTrustedPhone(account.phone)
                        Completable.complete()
                    }
                }
    }

    companion object {
        private const val PREF_INTRO_VERSION = "intro_version"
    }
}
