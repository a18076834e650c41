/*
 * Runs phone-based signup for the bonus program and keeps its results in two preference stores.
 * sendSmsCode posts the phone and saves the returned id as the device key; confirmSmsCode checks
 * the code and saves the phone as login; both flows then look up the card for that phone. A
 * successful card lookup or register call copies profile fields into BonusPrefs and sets the
 * registered flag in AppPrefs, which clearRegistration resets.
 */
package app.cashback

import app.data2.AccountRemoteSource
import app.data2.AppPrefs
import app.data2.BonusPrefs
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.RegResponse
import ru.lorririx.cashback.source.db.SmsCodeRequest
import ru.lorririx.cashback.source.db.UserInfo
import ru.lorririx.cashback.source.remote.ApiErrorException
import ru.lorririx.cashback.source.remote.ApiStatus

class RegistrationInteractor @Inject constructor(

        private val registerRepository: AccountRemoteSource,
        private val baseRepository: BonusPrefs,
        private val settingsRepo: AppPrefs
) {
    fun savePhone(phone: String) {
        settingsRepo.setTrustedPhone(phone)
        baseRepository.setLogin(phone)
    }

    /**
     * andThen starts the card lookup only after the phone was sent successfully; a failure in
     * either step fails the whole Completable.
     */
    fun registerPhone(phone: String): Completable {
        return sendSmsCode(phone)
                .andThen(checkCardExists(phone))
                .subscribeOn(Schedulers.io())
    }

    /**
     * The error mapping sits before andThen, so only a 400 from the code check becomes an
     * incorrect-code error, while a 400 from the card lookup still surfaces as card not found. The
     * login is saved only when the code is accepted.
     */
    fun confirmSmsCode(phone: String, smsCode: String): Completable {
        return registerRepository.sendSmsCode(SmsCodeRequest(phone = phone, code = smsCode))
                .doOnComplete { saveLogin(phone) }
                .onErrorResumeNext(::mapSmsCodeError)
                .andThen(checkCardExists(phone))
                .subscribeOn(Schedulers.io())
    }

    /**
     * The trusted phone and push token are left untouched.
     */
    fun clearRegistration() {
        baseRepository.clear()
        settingsRepo.setRegisteredToBonusProgram(false)
        settingsRepo.setDeviceKey("")
    }

    /**
     * Card data is already stored by fetchCardInfo, so only completion matters here; the
     * registered flag is set after the fields are saved and never on error.
     */
    private fun checkCardExists(phone: String): Completable {
        return fetchCardInfo(phone)
                .ignoreElement()
                .doOnComplete { markRegisteredToBonus() }
    }

    fun loadCurrentCard(): Single<UserInfo> {
        return fetchCardInfo(baseRepository.getLogin().orEmpty())
    }

    private fun markRegisteredToBonus() {
        settingsRepo.setRegisteredToBonusProgram(true)
    }

    private fun saveLogin(phone: String) {
        baseRepository.setLogin(phone)
    }

    /**
     * Only HTTP 400 is translated; a 500, for example, or a network error passes through
     * unchanged.
     */
    private fun mapSmsCodeError(t: Throwable): CompletableSource {
        return if (t is HttpException && t.code() == 400) {
            Completable.error(ApiErrorException(ApiStatus.CASH_BACK_INCORRECT_SMS_CODE))
        } else {
            Completable.error(t)
        }
    }

    /**
     * doOnSuccess runs before the error mapping, so card data is saved only for a real response,
     * and every successful lookup overwrites the stored profile fields.
     */
    private fun fetchCardInfo(phoneNumber: String): Single<UserInfo> {
        return registerRepository.getCard(BaseBonusesRequest(phone = phoneNumber))
                .doOnSuccess(::saveCardInfo)
                .onErrorResumeNext(::mapCardNotFoundError)
                .subscribeOn(Schedulers.io())
    }

    private fun saveCardInfo(it: UserInfo) {
        baseRepository.setCardNumber(it.cardNum)
        baseRepository.setClientId(it.id)
        baseRepository.setEmail(it.email)
        baseRepository.setFirstName(it.firstName)
        baseRepository.setLastName(it.lastName)
        baseRepository.setMidName(it.middleName)
        baseRepository.setBirthDate(it.birthDate)
    }

    private fun mapCardNotFoundError(t: Throwable): SingleSource<UserInfo> {
        return if (t is HttpException && t.code() == 400) {
            Single.error(ApiErrorException(ApiStatus.CASH_BACK_CARD_NOT_FOUND))
        } else {
            Single.error(t)
        }
    }

    /**
     * The phone comes from the stored login, so savePhone or a confirmed SMS code must have set it
     * first.
     */
    fun register(firstName: String, email: String, birthDate: String): Single<UserInfo> {
        val userInfo = UserInfo().also {
            it.email = email
            it.firstName = firstName
            it.birthDate = birthDate
            it.phone = baseRepository.getLogin()
        }
        return registerRepository.register(userInfo)
                .doOnSuccess { saveRegistrationInfo(it) }
                .subscribeOn(Schedulers.io())
    }

    private fun saveRegistrationInfo(userInfo: UserInfo) {
        saveCardInfo(userInfo)
        settingsRepo.setRegisteredToBonusProgram(true)
    }

    fun sendSmsCode(phone: String): Completable {
        return registerRepository.sendPhone(BaseBonusesRequest(phone))
                .doOnSuccess(::saveDeviceKey)
                .ignoreElement()
                .subscribeOn(Schedulers.io())
    }

    private fun saveDeviceKey(regResponse: RegResponse) {
        settingsRepo.setDeviceKey(regResponse.id)
    }

    fun saveClientLogin(clientLogin: String?) {
        settingsRepo.setEmail(clientLogin)
    }

    fun getDeviceKey(): String? {
        return settingsRepo.getEmail()
    }

    fun setPushToken(token: String) {
        settingsRepo.setPushToken(token)
    }

    fun getTrustedPhone(): String? {
        return settingsRepo.getTrustedPhone()
    }

    fun isRegistered(): Boolean {
        return settingsRepo.isRegisteredToBonusProgram()
    }
}
