/*
 * Retrofit declarations for the passenger-facing endpoints: login and account, wallets and
 * presets, tickets and rides, routes, stations, schedules, vehicles, beacons, operation history,
 * path search and alerts. Every method returns an Observable of the parsed reply, and the calls
 * typed Unit hand no payload to the caller. The paths are relative, so they hang off the base
 * URL's path. Some GETs carry the app's CacheMaxAge annotation with both arguments 36_000. Several
 * take a nullable X-Location-ID header, which Retrofit omits when the value is null.
 */
package ru.lorririx.volga.api

import app.network.CacheMaxAge
import io.reactivex.Observable
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.lorririx.volga.api.request.AddWalletRequest
import ru.lorririx.volga.api.request.AmountRequest
import ru.lorririx.volga.api.request.BuyRequest
import ru.lorririx.volga.api.request.LoginRequest
import ru.lorririx.volga.api.request.OperationsRequest
import ru.lorririx.volga.api.request.PathsByIdRequest
import ru.lorririx.volga.api.request.PushTokenRequest
import ru.lorririx.volga.api.request.RideRequest
import ru.lorririx.volga.api.request.TicketRequest
import ru.lorririx.volga.api.request.WalletFromPresetRequest
import ru.lorririx.volga.model.Alert
import ru.lorririx.volga.model.AppConfig
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.BeaconUuid
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.Operation
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Replenishment
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Schedule
import ru.lorririx.volga.model.SearchHistoryPoint
import ru.lorririx.volga.model.SearchPathResult
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Tariff
import ru.lorririx.volga.model.Ticket
import ru.lorririx.volga.model.UrlResponse
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.Wallet
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.WalletType

interface ClientApi {

    /**
     * Login posts a LoginRequest and returns the passenger's Balance.
     */
    @POST("passengers/login")
    fun login(@Body request: LoginRequest): Observable<Balance>

    @POST("passengers/notification-token")
    fun sendPushToken(@Body request: PushTokenRequest): Observable<Unit>

    /**
     * Account deletion reuses LoginRequest as its body.
     */
    @POST("passengers/delete")
    fun deleteAccount(@Body request: LoginRequest): Observable<Unit>

    @POST("wallets")
    fun addWallet(@Body addWalletRequest: AddWalletRequest): Observable<Wallet>

    @DELETE("wallets/{wallet_id}")
    fun removeWallet(
        @Path(value = "wallet_id") walletId: Long
    ): Observable<Unit>

    /**
     * Categories are passed as one string in the wallet_categories query parameter.
     */
    @GET("wallets/presets")
    fun getWalletsPreset(
        @Query(value = "wallet_categories") walletCategories: String,
        @Header("X-Location-ID") locationId: Long?
    ): Observable<List<WalletPreset>>

    /**
     * Here the wallet type id is an Int, while wallet ids elsewhere are Long.
     */
    @GET("wallet-types/{wallet_type_id}/presets")
    fun getWalletPresetById(@Path(value = "wallet_type_id") walletTypeId: Int): Observable<List<WalletPreset>>

    @GET("wallets/types")
    fun getWalletTypes(): Observable<List<WalletType>>

    /**
     * Ticket paging uses page and limit as query names.
     */
    @GET("tickets")
    fun getTickets(
        @Query(value = "page") page: Int,
        @Query(value = "limit") limit: Int
    ): Observable<List<Ticket>>

    @GET("tickets/{ticket_id}")
    fun getTicket(
        @Path("ticket_id") id: Long
    ): Observable<Ticket>

    /**
     * Buys through the multiple-ticket endpoint and returns a list of tickets.
     */
    @POST("tickets/buy-multiple")
    fun buyTicket(@Body buyRequest: BuyRequest): Observable<List<Ticket>>

    @POST("tickets/renew")
    fun renewTicket(@Body ticketRequest: TicketRequest): Observable<Ticket>

    /**
     * Posts a RideRequest to tickets/checkout-multiple and receives a list of Ride objects.
     */
    @POST("tickets/checkout-multiple")
    fun getRide(@Body rideRequest: RideRequest): Observable<List<Ride>>

    /**
     * getRoutes is overloaded: this one lists all routes, and the one taking stationId lists a
     * station's routes.
     */
    @GET("routes")
    @CacheMaxAge(36_000, 36_000)
    fun getRoutes(): Observable<List<Route>>

    @GET("routes/{route_id}")
    @CacheMaxAge(36_000, 36_000)
    fun getRoute(@Path(value = "route_id") routeId: Long): Observable<Route>

    @GET("routes/{route_id}/schedules/nearest")
    fun getRouteArrivals(
        @Path(value = "route_id") routeId: Long
    ): Observable<List<ArrivalRoute>>

    @GET("routes/{route_id}/path")
    @CacheMaxAge(36_000, 36_000)
    fun getRoutePath(@Path(value = "route_id") routeId: Long): Observable<List<PathPoint>>

    /**
     * Bounding-box search: the four doubles give the left and right longitudes and the top and
     * bottom latitudes of the area.
     */
    @GET("stations")
    fun getStations(
        @Query(value = "left_lng") leftLng: Double,
        @Query(value = "top_lat") topLat: Double,
        @Query(value = "right_lng") rightLng: Double,
        @Query(value = "bottom_lat") bottomLat: Double
    ): Observable<List<Station>>

    /**
     * Same stations path as the bounding-box overload, but filtered by station_name instead.
     */
    @GET("stations")
    fun getStations(
        @Query(value = "station_name") stationName: String
    ): Observable<List<Station>>

    @GET("stations/{station_id}/schedules/nearest")
    fun getStationArrivals(
        @Path(value = "station_id") stationId: Long,
        @Query(value = "nearest_vehicle_amount") nearestVehicleAmount: Int
    ): Observable<List<ArrivalRoute>>

    /**
     * Returns station name strings, sending the typed prefix as start_with.
     */
    @GET("names/station")
    fun getStationNames(@Query("start_with") startWith: String): Observable<List<String>>

    @GET("stations/{station_id}/routes")
    @CacheMaxAge(36_000, 36_000)
    fun getRoutes(@Path(value = "station_id") stationId: Long): Observable<List<Route>>

    @GET("locations")
    @CacheMaxAge(36_000, 36_000)
    fun getLocations(): Observable<List<Location>>

    /**
     * The date is sent as a plain string, and its format is not set here.
     */
    @GET("stations/{station_id}/schedules")
    @CacheMaxAge(36_000, 36_000)
    fun getSchedules(
        @Path(value = "station_id") stationId: Long,
        @Query(value = "date") date: String
    ): Observable<List<Schedule>>

    /**
     * Same bounding-box parameters as getStations, plus a period value.
     */
    @GET("vehicles")
    fun getVehicles(
        @Query(value = "left_lng") leftLng: Double,
        @Query(value = "top_lat") topLat: Double,
        @Query(value = "right_lng") rightLng: Double,
        @Query(value = "bottom_lat") bottomLat: Double,
        @Query(value = "period") period: Int
    ): Observable<List<Vehicle>>

    @GET("qr-codes/{qr_id}/vehicle")
    fun getVehicleByQr(
        @Path(value = "qr_id") qrId: String
    ): Observable<Vehicle>

    /**
     * Note the singular route/ and vehicle/ segments in this path and the next two, unlike the
     * routes/ paths above.
     */
    @GET("route/{route_id}/vehicles")
    fun getVehiclesByRoute(
        @Path(value = "route_id") routeId: Long
    ): Observable<List<Vehicle>>

    @GET("vehicle/{vehicle_id}")
    fun getVehicle(
        @Path(value = "vehicle_id") vehicleId: String
    ): Observable<Vehicle>

    @GET("vehicle/{vehicle_id}/estimated-arrivals")
    fun getVehicleArrivals(
        @Path(value = "vehicle_id") vehicleId: String
    ): Observable<List<Arrival>>

    @GET("tariffs")
    fun getTariffs(
        @Header("X-Location-ID") locationId: Long?
    ): Observable<List<Tariff>>

    @GET("beacons")
    fun getBeacons(): Observable<List<BeaconUuid>>

    @GET("replenishments")
    fun getCashReplenishments(): Observable<List<Replenishment>>

    /**
     * beaconCharge is nullable. Retrofit drops the beacon_charge parameter when it is null, while
     * the other three are always sent.
     */
    @GET("vehicle-by-beacon")
    fun getVehicleByBeacon(
        @Query(value = "beacon_uuid") beaconUuid: String,
        @Query(value = "beacon_major") beaconMajor: String,
        @Query(value = "beacon_minor") beaconMinor: String,
        @Query(value = "beacon_charge") beaconCharge: Int?
    ): Observable<Vehicle>

    @POST("wallet-from-preset")
    fun walletFromPreset(
        @Body walletFromPresetRequest: WalletFromPresetRequest
    ): Observable<UrlResponse>

    /**
     * A POST that sends paging in the query and the filter in an OperationsRequest body.
     */
    @POST("wallet-history")
    fun getOperations(
        @Query(value = "page") page: Int,
        @Query(value = "limit") limit: Int,
        @Body operationsRequest: OperationsRequest
    ): Observable<List<Operation>>

    /**
     * Returns a UrlResponse rather than an updated wallet.
     */
    @POST("wallets/{wallet_id}/amount")
    fun replenishWallet(
        @Path(value = "wallet_id") walletId: Long,
        @Body amountReqeust: AmountRequest
    ): Observable<UrlResponse>

    @GET("apps-configs")
    fun getAppConfigs(): Observable<AppConfig>

    @GET("path-search-history")
    fun searchHistory(): Observable<List<SearchHistoryPoint>>

    /**
     * Path search by coordinates. Besides the coordinates of both endpoints, it sends their names,
     * subnames and type ids, plus the save_start and save_end flags, all as query parameters.
     */
    @GET("paths-by-coords")
    fun coordinatesPath(
        @Query(value = "start_lat") startLat: Double,
        @Query(value = "start_lng") startLng: Double,
        @Query(value = "end_lat") endLat: Double,
        @Query(value = "end_lng") endLng: Double,
        @Query(value = "start_name") startName: String,
        @Query(value = "end_name") endName: String,
        @Query(value = "start_subname") startSubname: String,
        @Query(value = "end_subname") endSubname: String,
        @Query(value = "start_type_id") startTypeId: Int,
        @Query(value = "end_type_id") endTypeId: Int,
        @Query(value = "save_start") saveStart: Boolean,
        @Query(value = "save_end") saveEnd: Boolean
    ): Observable<List<SearchPathResult>>

    /**
     * Station-to-station search by ids as GET query parameters; updateStationsPath below reaches
     * paths-by-id with a POST body instead.
     */
    @GET("paths-id")
    fun searchStationsPath(
        @Query(value = "start_station_id") startStationId: Long,
        @Query(value = "end_station_id") endStationId: Long
    ): Observable<List<SearchPathResult>>

    @POST("paths-by-id")
    fun updateStationsPath(@Body pathsByIdRequest: PathsByIdRequest): Observable<List<SearchPathResult>>

    @GET("alerts")
    fun getAlerts(): Observable<List<Alert>>

    /**
     * Returns Unit, so only the success or failure of the call matters to callers.
     */
    @GET("test_outdate")
    fun testOutdate(): Observable<Unit>
}
