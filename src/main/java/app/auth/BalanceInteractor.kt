/*
 * Wraps wallet repository calls for payments and balance top-ups, moving each subscription onto
 * the io scheduler. Only the payment URL request needs the signed-in user: it resolves the current
 * user id first and then asks the repository to build a wallet from the preset for that passenger.
 */
package app.auth

import app.data.WalletRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import ru.lorririx.volga.model.Replenishment
import ru.lorririx.volga.model.Tariff
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.WalletType
import javax.inject.Inject

class BalanceInteractor @Inject constructor(private val authInteractor: AuthInteractor, private val balanceRepository: WalletRepository) {

    fun getPaymentUrl(wallet: Long, paymentMethodId: Int): Observable<UrlResponse> = authInteractor.currentUserId
        .flatMapObservable { passengerId -> balanceRepository.walletFromPreset(passengerId, wallet, paymentMethodId) }
        .subscribeOn(Schedulers.io())

    fun getReplenishments(): Observable<List<Replenishment>> = balanceRepository.getReplenishments()
        .subscribeOn(Schedulers.io())

    fun getTariff(id: Long): Observable<Tariff> = balanceRepository.getTariff(id)
        .subscribeOn(Schedulers.io())

    /**
     * Always asks for presets of the MAIN_PASS_CATEGORIES wallet type; a null id is handed to the
     * repository unchanged.
     */
    fun getWalletPresets(id: Long?): Observable<List<WalletPreset>> = balanceRepository.getWalletPresets(WalletType.MAIN_PASS_CATEGORIES, id)
        .subscribeOn(Schedulers.io())

    fun getReplenishUrl(wallet: Long, amount: Int): Observable<UrlResponse> = balanceRepository.replenishWallet(wallet, amount)
        .subscribeOn(Schedulers.io())
}
