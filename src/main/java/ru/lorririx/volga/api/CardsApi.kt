/*
 * Retrofit declarations for card endpoints, each returning an Observable of the parsed reply. The
 * paths are relative, so they are appended to the base URL's path, and card ids go into the path
 * as strings.
 */
package ru.lorririx.volga.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ru.lorririx.volga.api.request.AddCardPassRequest
import ru.lorririx.volga.api.request.AddCardReqeuest
import ru.lorririx.volga.api.request.AmountRequest
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardOperation
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.model.UrlResponse

interface CardsApi {

    @GET("cards")
    fun getCards(
        @Query(value = "phone_number") phoneNumber: String
    ): Observable<List<Card>>

    @GET("cards/{card_id}")
    fun getCard(
        @Path(value = "card_id") cardId: String
    ): Observable<Card>

    /**
     * Paging uses the query names page and pagesize; the limit parameter fills pagesize.
     */
    @GET("cards/{card_id}/transactions")
    fun getCardOperations(
        @Path(value = "card_id") cardId: String,
        @Query(value = "page") page: Int,
        @Query(value = "pagesize") limit: Int
    ): Observable<List<CardOperation>>

    @POST("cards/tk")
    fun addTransportCard(
        @Body request: AddCardReqeuest
    ): Observable<Card>

    /**
     * Adding a bank card returns a UrlResponse, while adding a transport card returns the Card
     * itself.
     */
    @POST("cards/bank")
    fun addBankCard(
        @Body request: AddCardReqeuest
    ): Observable<UrlResponse>

    @PUT("cards/{card_id}/replenish")
    fun replenishCard(
        @Path(value = "card_id") cardId: String,
        @Body request: AmountRequest
    ): Observable<UrlResponse>

    @PUT("cards/{card_id}/unlock")
    fun unBlockCard(
        @Path(value = "card_id") cardId: String
    ): Observable<Card>

    /**
     * The reply is typed Any, so callers get no typed body from removal.
     */
    @DELETE("cards/{card_id}")
    fun removeCard(
        @Path(value = "card_id") cardId: String
    ): Observable<Any>

    /**
     * Retrofit leaves the X-Location-ID header out when locationId is null.
     */
    @GET("services/{card_id}")
    fun getPresetPasses(
        @Path(value = "card_id") cardId: String,
        @Header("X-Location-ID") locationId: Long?
    ): Observable<List<CardPass>>

    @POST("services/{card_id}")
    fun buyPass(
        @Path(value = "card_id") cardId: String,
        @Body request: AddCardPassRequest
    ): Observable<UrlResponse>
}
