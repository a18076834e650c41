/*
 * Forwards bonus-card calls unchanged to Api. Editing the card returns the updated UserInfo, while
 * balance and salt lookups both take a BaseBonusesRequest. Nothing is cached here; the caller
 * handles threading and errors.
 */
package app.data2

import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.BaseCashBackResponse
import ru.lorririx.cashback.source.db.BonusesResponse
import ru.lorririx.cashback.source.db.EditCardRequest
import ru.lorririx.cashback.source.db.UserInfo
import ru.lorririx.cashback.source.remote.Api

// Репозиторий профиля
@Singleton
class BonusesRemoteSource @Inject constructor(private val api: Api) {

    fun editCard(editCardRequest: EditCardRequest): Single<UserInfo> {
        return api.editCard(editCardRequest)
    }

    fun getBalance(request: BaseBonusesRequest): Single<BonusesResponse> {
        return api.getBalance(request)
    }

    fun getSalt(request: BaseBonusesRequest): Single<BaseCashBackResponse> {
        return api.getSalt(request)
    }
}
