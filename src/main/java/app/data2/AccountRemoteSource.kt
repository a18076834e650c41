/*
 * Passes account calls through unchanged to two remote interfaces. The SMS code check, card lookup
 * and registration go to Api, and phone submission goes to RegApi. Nothing is cached or retried
 * here, so callers choose schedulers and handle errors.
 */
package app.data2

import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.RegResponse
import ru.lorririx.cashback.source.db.SmsCodeRequest
import ru.lorririx.cashback.source.db.UserInfo
import ru.lorririx.cashback.source.remote.Api
import ru.lorririx.cashback.source.remote.RegApi

// Репозиторий профиля
@Singleton
class AccountRemoteSource @Inject constructor(
        private val api: Api,
        private val regApi: RegApi
) {
    /**
     * Delegates to Api.checkSmsCode; the Completable reports only success or failure.
     */
    fun sendSmsCode(smsCodeRequest: SmsCodeRequest): Completable {
        return api.checkSmsCode(smsCodeRequest)
    }

    fun getCard(phone: BaseBonusesRequest): Single<UserInfo> {
        return api.getCard(phone)
    }

    fun register(userInfo: UserInfo): Single<UserInfo> {
        return api.registration(userInfo)
    }

    fun sendPhone(phone: BaseBonusesRequest): Single<RegResponse> {
        return regApi.sendPhone(phone)
    }
}
