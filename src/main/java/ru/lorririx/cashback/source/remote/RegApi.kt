/*
 * Retrofit interface for the registration step: sendPhone posts a BaseBonusesRequest and emits the
 * server's RegResponse as an RxJava Single.
 */
package ru.lorririx.cashback.source.remote

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.RegResponse

interface RegApi {
    @POST("registration")
    fun sendPhone(@Body body: BaseBonusesRequest): Single<RegResponse>

}
