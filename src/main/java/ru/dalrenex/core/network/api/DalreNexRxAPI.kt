/*
 * Retrofit interface for the booking backend's HTTP endpoints, each returning an RxJava
 * Observable. All calls except getTicketsPdf wrap their payload in ServerResponse; getTicketsPdf
 * returns the raw streamed response, so headers and body can be read directly. An operation id
 * from OperationResponse is passed again to bookConfirm, cancelBooking, getOperation and
 * getTicketsPdf. Paths with a leading slash resolve from the host root, while the others resolve
 * against the base URL's path.
 */
package ru.dalrenex.core.network.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import ru.dalrenex.core.model.PaymentStatus
import ru.dalrenex.core.model.RatingOptions
import ru.dalrenex.core.model.ServerResponse
import ru.dalrenex.core.model.Ticket
import ru.dalrenex.core.model.response.BusSchemeResponse
import ru.dalrenex.core.model.response.CitizenshipResponse
import ru.dalrenex.core.model.response.DocsResponse
import ru.dalrenex.core.model.response.FreeSeatsResponse
import ru.dalrenex.core.model.response.OperationResponse
import ru.dalrenex.core.model.response.RideResponse
import ru.dalrenex.core.model.response.RidesResponse
import ru.dalrenex.core.model.response.StationListResponse

interface DalreNexRxAPI {

    /**
     * Form-encoded POST where tickets_price is sent exactly as the caller built the string, and
     * operation_renew is sent as a plain integer.
     */
    @POST("/operation/buy/")
    @FormUrlEncoded
    fun bookConfirm(
            @Field("operation_id") operationId: Long,
            @Field("tickets_price") ticketsString: String,
            @Field("operation_renew") operationRenew: Int
    ): Observable<ServerResponse<OperationResponse>>


    /**
     * Ride segment id and ticket data go as form fields, with ticket_data already serialized into
     * a single string by the caller.
     */
    @POST("/operation/booking/tmp/")
    @FormUrlEncoded
    fun bookTmp(
            @Field("ride_segment_id") rideId: String,
            @Field("ticket_data") ticketData: String): Observable<ServerResponse<OperationResponse>>


    /**
     * Cancels by operation id and returns the operation state in the same OperationResponse shape
     * as the booking calls.
     */
    @POST("operation/cancel/")
    @FormUrlEncoded
    fun cancelBooking(@Field("operation_id") operationId: Long): Observable<ServerResponse<OperationResponse>>


    /**
     * Payment status is looked up by order_id, a different key from the operation ids used by the
     * other calls.
     */
    @GET("order/payment/status")
    fun checkPaymentStatus(@Query("order_id") orderId: Long): Observable<ServerResponse<PaymentStatus>>


    @GET("citizenship/list")
    fun citizenships(): Observable<ServerResponse<CitizenshipResponse>>


    /**
     * Загружает список городов, из которой можно отправиться
     *
     * @param query  строка поиска
     */
    @GET("city/list/from")
    fun getCityFrom(@Query("query") query: String): Observable<ServerResponse<StationListResponse>>


    /**
     * Загружает список городов, в которой можно приехать
     *
     * @param query  строка поиска
     */
    @GET("city/list/to")
    fun getCityTo(@Query("query") query: String): Observable<ServerResponse<StationListResponse>>


    /**
     * Documents are requested per ride segment, so the answer can differ between rides.
     */
    @GET("card_identity/list")
    fun getDocuments(@Query("ride_segment_id") rideId: String): Observable<ServerResponse<DocsResponse>>


    @GET("ride/position/free")
    fun getFreeSeats(@Query("ride_segment_id") rideId: String): Observable<ServerResponse<FreeSeatsResponse>>


    @GET("operation/")
    fun getOperation(@Query("operation_id") operationId: Long): Observable<ServerResponse<OperationResponse>>


    /**
     * Загружает все возможные варианты оценки рейса
     */
    @GET("rating/options")
    fun getRatingOptions(): Observable<ServerResponse<RatingOptions>>


    @GET("ride")
    fun getRide(@Query("ride_segment_id") rideId: String): Observable<ServerResponse<RideResponse>>


    /**
     * Each map entry becomes one query parameter, and Retrofit turns each value into a string, so
     * any filter can be added without changing this signature.
     */
    @GET("ride/list")
    fun getRidesList(@QueryMap optionsMap: MutableMap<String, Any>): Observable<ServerResponse<RidesResponse>>


    /**
     * Схема автобуса
     *
     * @param rideId идентификатор рейса
     */
    @GET("ride/bus/scheme/place")
    fun getSeatsScheme(@Query("ride_segment_id") rideId: String): Observable<ServerResponse<BusSchemeResponse>>


    /**
     * A single ticket is fetched by its numeric id, the same id saveRating takes.
     */
    @GET("ticket/")
    fun getTicket(@Query("ticket_id") ticketId: Long): Observable<ServerResponse<Ticket>>


    /**
     * Возвращает pdf с билетами операции
     *
     * @param operationId     идентификатор операции
     * @param operationHash   хеш операции
     */
    @GET("operation/pdf")
    @Streaming
    fun getTicketsPdf(@Query("operation_id") operationId: Long, @Query("operation_hash") operationHash: String):
            Observable<Response<ResponseBody>>


    /**
     * Sends the chosen rating options as one string in the note field, together with an integer
     * score for the ticket.
     */
    @POST("rating/save")
    @FormUrlEncoded
    fun saveRating(@Field("ticket_id") ticketId: Long, @Field("note") paidRatingOptions: String, @Field("score") score: Int):
            Observable<ServerResponse<Unit>>

}
