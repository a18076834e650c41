package ru.lorririx.volga.api

import io.reactivex.s_2
import m8.q_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.lorririx.volga.model.Beacon
import ru.lorririx.volga.model.SavedLocation
import ru.lorririx.volga.model.Vehicle

/**
 * getVehicles here takes a single point, unlike the bounding box used by ClientApi.getVehicles.
 */
interface NIOKRApi {

    @POST("beacons")
    fun sendDeviceBeacon(
        @Body beacon: Beacon
    ): s_2<q_2>

    /**
     * The whole batch goes in one request, and an empty list still makes a call.
     */
    @POST("positions")
    fun sendCurrentLocations(
        @Body locations: List<SavedLocation>
    ): s_2<q_2>

    @GET("vehicles")
    fun getVehicles(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double
    ): s_2<List<Vehicle>>
}
