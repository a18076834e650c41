/*
 * Builds a bonus-card view of the user from two sources: BonusPrefs as a local store and
 * BonusesRemoteSource for network calls. Profile getters read the store directly. bonuses emits
 * the stored balance first and then a fresh one from the network, which is written back to the
 * store once validated. editCard sends the profile to the server and saves it locally only after
 * the call succeeds. getBarcode builds a time-dependent barcode from a salt that is fetched once
 * and then kept in the store.
 */
package app.cashback

import app.data2.BonusPrefs
import app.data2.BonusesRemoteSource
import app.result.Result
import io.reactivex.Maybe
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.lorririx.cashback.domain.ProfileData
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.BaseCashBackResponse
import ru.lorririx.cashback.source.db.BonusesResponse
import ru.lorririx.cashback.source.db.EditCardRequest
import ru.lorririx.cashback.source.db.UserInfo
import ui.util.ioMainSingleTransformer
import ui.util.singleToResultTransformer
import util.Md5Hasher

class CashBackInteractor @Inject constructor(
    private val baseRepository: BonusPrefs,
    private val mainBonusesRepository: BonusesRemoteSource,
    private val appEncryptor: Md5Hasher
) {

    val firstName: String?
        get() = baseRepository.getFirstName()

    val cardNum: String?
        get() = baseRepository.getCardNumber()

    val birthDate: String?
        get() = baseRepository.getBirthDate()

    val lastName: String?
        get() = baseRepository.getLastName()

    val midName: String?
        get() = baseRepository.getMidName()

    val login: String?
        get() = baseRepository.getLogin()

    val email: String?
        get() = baseRepository.getEmail()

    /**
     * Subscribers get up to two items: the cached response, then the network response. Because
     * concatWith waits for the cache Maybe to complete, the request starts only after that. A
     * network error ends the stream after any cached item has already been delivered.
     */
    val bonuses: Flowable<BonusesResponse>
        get() = loadBalanceFromCache()
            .concatWith(
                loadBalanceFromNetwork2()
                    .toMaybe()
            )
            .subscribeOn(Schedulers.io())

    private fun saveBonuses(response: BonusesResponse) {
        baseRepository.setAvailableBonuses(response.balance)
        baseRepository.setTotalBonuses(response.amount)
    }

    private fun saveProfile(profile: ProfileData, info: UserInfo) {
        baseRepository.setFirstName(profile.firstName)
        baseRepository.setLastName(profile.lastName)
        baseRepository.setMidName(profile.midName)
        baseRepository.setBirthDate(profile.birthDate)
        baseRepository.setEmail(profile.email)
    }

    private fun loadBalanceFromCache(): Maybe<BonusesResponse> {
        return Maybe.defer { loadBonusesFromCache(this) }
    }

    private fun loadBonusesFromCache(mainBonusesInteractor: CashBackInteractor): Maybe<BonusesResponse> {
        val backResponse = BonusesResponse(mainBonusesInteractor.baseRepository.getAvailableBonuses(), mainBonusesInteractor.baseRepository.getTotalBonuses())
        // The response counts as cached when either field is non-null, so a store holding only one
        // of the two values still emits it.
        return if (backResponse.balance != null || backResponse.amount != null) Maybe.just(backResponse) else Maybe.empty()
    }

    private fun loadBalanceFromNetwork2(): Single<BonusesResponse> {
        return mainBonusesRepository.getBalance(BaseBonusesRequest(baseRepository.getLogin()))
                .flatMap(this::validateBalance)
                .doOnSuccess(this::saveBonuses)
    }

    private fun validateBalance(result: BonusesResponse): Single<BonusesResponse> {
        // Both fields must be present; a response missing either becomes an error carrying the
        // server message, so saveBonuses is reached only with a complete response.
        return if (result.amount != null && result.balance != null) {
            Single.just(result)
        } else {
            Single.error(RuntimeException("Error load balance (cash back). Method: loadBalanceFromNetwork. Detail: " + result.message))
        }
    }

    /**
     * The local copy is updated only when the server call succeeds, so a failed edit leaves the
     * stored profile unchanged.
     */
    fun editCard(profile: ProfileData): Single<Result<UserInfo>> {
        return mainBonusesRepository
           .editCard(EditCardRequest(profile.birthDate, profile.email, profile.firstName, profile.lastName, profile.midName, profile.phone))
           .doOnSuccess { saveProfile(profile, it) }
           .compose(singleToResultTransformer())
           .compose(ioMainSingleTransformer())
    }

    fun getBarcode(): Single<Result<String>> {
        // Deferring makes the stored salt be read at subscription time rather than when getBarcode
        // is called.
        return Single.defer(this::obtainSalt)
            .map { this.buildBarcode(it) }
            .compose(singleToResultTransformer())
            .compose(ioMainSingleTransformer())
    }

    private fun obtainSalt(): Single<String> {
        val salt = baseRepository.getSalt()
        val saltSingle: Single<String>
        // A missing salt triggers a request whose result is stored by storeSalt, so later calls
        // find it in the store.
        if (salt == null) {
            saltSingle = fetchSalt()
        } else {
            saltSingle = Single.just(salt)
        }
        return saltSingle
    }

    private fun buildBarcode(salt: String): String {
        val cardNum = baseRepository.getCardNumber()
        // number of two-minute intervals since the epoch
        val epochTime = System.currentTimeMillis() / 1000 / 120
        val phoneNumber = baseRepository.getClientId()

        val bmsQR = StringBuilder()
        bmsQR.append("BMSQR")
        bmsQR.append("_")
        // The hash input changes with the interval: at 359,999 ms the interval is 359 / 120 = 2,
        // and at 360,000 ms it is 3, so the barcode stays the same for 120 seconds and then
        // changes.
        bmsQR.append(appEncryptor.md5(salt + cardNum + epochTime))
        bmsQR.append(phoneNumber)
        bmsQR.append("0")
        return bmsQR.toString()
    }

    private fun fetchSalt(): Single<String> {
        return mainBonusesRepository.getSalt(BaseBonusesRequest(baseRepository.getLogin()))
           .flatMap(this::toSaltOrError)
           .doOnSuccess(this::storeSalt)
    }

    private fun toSaltOrError(result: BaseCashBackResponse): Single<String> {
        val salt = result.message
        // Success requires the code to be exactly 0 and the salt, carried in the message field, to
        // be present; any other case becomes an error naming the message.
        if (salt == null || result.code == null || result.code != 0) {
            return Single.error(RuntimeException("Error load salt (cash back). Method: getSalt. Detail: " + result.message))
        }

        return Single.just(salt)
    }

    private fun storeSalt(salt: String) {
        baseRepository.setSalt(salt)
    }

    companion object {
    }



}
