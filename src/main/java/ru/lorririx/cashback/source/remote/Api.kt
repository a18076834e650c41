/*
 * Retrofit interface for the card backend; each call returns an RxJava Single or Completable that
 * sends nothing until subscribed. Seven of the thirteen calls post a BaseBonusesRequest body.
 * registration and editCard send profile data and receive a UserInfo back. checkSmsCode and
 * updateCashBackSubscriptions signal only completion or error, with no result body. The
 * cards/mycard path is read with GET and written with PUT, so the two subscription calls share one
 * resource.
 */
package ru.lorririx.cashback.source.remote

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import ru.lorririx.cashback.domain.CashBackSubscriptions
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.BaseCashBackResponse
import ru.lorririx.cashback.source.db.BonusesResponse
import ru.lorririx.cashback.source.db.CashBackTransactionEntity
import ru.lorririx.cashback.source.db.EditCardRequest
import ru.lorririx.cashback.source.db.PartnersFilterEntity
import ru.lorririx.cashback.source.db.SmsCodeRequest
import ru.lorririx.cashback.source.db.UserInfo

interface Api {
    @POST("card")
    fun getCard(@Body cardNum: BaseBonusesRequest): Single<UserInfo>

    @POST("card/balance")
    fun getBalance(@Body request: BaseBonusesRequest): Single<BonusesResponse>

    @POST("card/operations")
    fun getCashBackTransactions(@Body r: BaseBonusesRequest): Single<List<CashBackTransactionEntity>>

    @POST("card/create")
    fun registration(@Body body: UserInfo): Single<UserInfo>

    @POST("card/salt")
    fun getSalt(@Body request: BaseBonusesRequest): Single<BaseCashBackResponse>

    @POST("confirm")
    fun checkSmsCode(@Body body: SmsCodeRequest): Completable

    @POST("card/edit")
    fun editCard(@Body body: EditCardRequest): Single<UserInfo>

    @POST("addresses")
    fun getPartners(@Body baseCashBackRequest: BaseBonusesRequest): Single<List<Partner>>

    @POST("categories")
    fun getPartnersFilters(@Body baseCashBackRequest: BaseBonusesRequest): Single<List<PartnersFilterEntity>>

    @PUT("cards/mycard")
    fun updateCashBackSubscriptions(@Body subscriptions: CashBackSubscriptions): Completable

    @GET("cards/mycard")
    fun getCashBackSubscriptions(): Single<CashBackSubscriptions>

    /**
     * Has the same body and result type as getPartnersFilters but posts to filter instead of
     * categories.
     */
    @POST("filter")
    fun getPartnersFilters1(@Body baseCashBackRequest: BaseBonusesRequest): Single<List<PartnersFilterEntity>>
}
