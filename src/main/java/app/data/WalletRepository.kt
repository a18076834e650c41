/*
 * Provides wallet, balance, location, tariff, preset and replenishment data from the client API,
 * most of it cache-first. Each cached getter concatenates a read from a local repository with an
 * API call whose result first replaces or saves the stored copy and is then emitted. A subscriber
 * normally gets the stored value followed by the fresh one. The network call starts only after the
 * local source completes; if the API fails, the stored value has already been delivered and the
 * error follows. Wallet creation, removal and replenishment go to the API directly, with no local
 * writes.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.request.AddWalletRequest
import ru.lorririx.volga.api.request.AmountRequest
import ru.lorririx.volga.api.request.LoginRequest
import ru.lorririx.volga.api.request.WalletFromPresetRequest
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.Replenishment
import ru.lorririx.volga.model.Tariff
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.WalletType
import app.storage.repository.BalanceRepository
import app.storage.repository.LocationRepository
import app.storage.repository.ReplenishmentRepository
import app.storage.repository.TariffRepository
import app.storage.repository.WalletRepository as WalletLocalRepository

@Singleton
class WalletRepository @Inject constructor(private val api: ClientApi,
                                           private val prefRepo: PrefsStorage,
                                           private val balanceLocal: BalanceRepository,
                                           private val walletLocal: WalletLocalRepository,
                                           private val tariffsLocal: TariffRepository,
                                           private val locationsLocal: LocationRepository, private val replenishmentLocal: ReplenishmentRepository) {

    companion object {}

    fun addWallet(locationId: Int): Observable<Wallet> {
        return api.addWallet(AddWalletRequest(locationId))
    }

    fun walletFromPreset(passengerId: Long, presetId: Long, walletTypeId: Int) : Observable<UrlResponse> {
        return api.walletFromPreset( WalletFromPresetRequest(passengerId, presetId, walletTypeId))
    }

    fun saveAvailableWalletTypes(): Completable {
        return prefRepo.putStringSetAsync("pref_available_wallet_types", emptySet())
    }

    private fun fetchLocations(): Observable<List<Location>> {
        return api.getLocations().flatMap { locations ->
            locationsLocal.saveLocations(locations)
                    .andThen(Observable.just(locations))
        }
    }

    /**
     * Emits the stored balance, then the one fetched and saved by requestBalance.
     */
    fun getBalance(passengerId: Long): Observable<Balance> {
        return Observable.concat(loadLocalBalance(), requestBalance(passengerId))
    }

    fun getLocations() : Observable<List<Location>> {
        return Observable.concat(locationsLocal.getLocations().toObservable(), fetchLocations())
    }

    /**
     * The stored tariffs for this location are replaced by the whole API list, but only its first
     * entry is emitted, or a default Tariff when the list is empty.
     */
    fun getTariff(locationId: Long) : Observable<Tariff> {
        return Observable.concat(tariffsLocal.getTariff(locationId).toObservable(), api.getTariffs(locationId)
                .flatMap { tariffs ->
                    tariffsLocal.replaceByLocation(tariffs, locationId)
                            .andThen(Observable.just<Tariff>(tariffs.firstOrNull() ?: Tariff()))
                })
    }

    /**
     * Only the network branch is moved to the io scheduler; the local read runs on the caller's
     * subscription thread.
     */
    fun getWalletTypes(): Observable<List<WalletType>> {
        return Observable.concat(walletLocal.getWalletTypes().toObservable(),
                api.getWalletTypes()
                        .flatMap { types ->
                            walletLocal.replaceWalletTypes(types)
                                    .andThen(Observable.just(types))
                        }.subscribeOn(Schedulers.io()))
    }

    private fun fetchWalletPresets(walletCategorIds: List<Int>, locationId: Long?): Observable<List<WalletPreset>> {
        // Category ids go to the API as one comma-joined string, so [1, 4, 7] becomes "1,4,7".
        val categoryIds = walletCategorIds.joinToString(",")
        return api.getWalletsPreset(categoryIds, locationId)
                .flatMap { presets -> walletLocal.replaceWalletPresets(presets, locationId).andThen(Observable.just(presets)) }
    }

    /**
     * The same ids and location select both the stored presets and the request, and the fetched
     * presets replace the stored ones for that location.
     */
    fun getWalletPresets(walletCategorIds: List<Int>, locationId: Long?): Observable<List<WalletPreset>> {
        return Observable.concat(
                walletLocal.getWalletPresets(walletCategorIds, locationId).toObservable(),
                fetchWalletPresets(walletCategorIds, locationId))
    }

    fun loadLocalBalance(): Observable<Balance> {
        return balanceLocal.observeBalance().toObservable()
    }

    fun removeWallet(walletId: Long): Completable {
        return api.removeWallet(walletId).ignoreElements()
    }

    fun replenishWallet(walletId: Long, amount: Int): Observable<UrlResponse> {
        return api.replenishWallet(walletId, AmountRequest(amount))
    }

    /**
     * The fetched list is handed to replaceAll before it is emitted.
     */
    fun getReplenishments(): Observable<List<Replenishment>> {
        return Observable.concat(
                replenishmentLocal.getAllReplenishments().toObservable(),
                api.getCashReplenishments()
                        .flatMap { replenishments ->
                            replenishmentLocal.replaceAll(replenishments)
                                    .andThen(Observable.just(replenishments))
                        }
        )
    }

    /**
     * The balance comes from the login call for the passenger id. It is saved locally before it is
     * emitted, so a failed save stops the emission.
     */
    fun requestBalance(passengerId : Long): Observable<Balance> {
        return api.login(LoginRequest(passengerId)).flatMap { balance ->
            balanceLocal.saveBalance(balance)
                    .andThen(Observable.just(balance))
        }
    }

}
