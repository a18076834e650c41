/*
 * Retrofit declarations for the NIOKR endpoints: posting a device Beacon, posting a batch of
 * SavedLocation records as one list, and fetching vehicles near a given latitude and longitude.
 */
package ru.lorririx.volga.api

import io.reactivex.Observable
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.lorririx.volga.model.Beacon
import ru.lorririx.volga.model.SavedLocation
import ru.lorririx.volga.model.Vehicle

interface NIOKRApi {

    @POST("beacons")
    fun sendDeviceBeacon(
        @Body beacon: Beacon
    ): Observable<Unit>

    @POST("positions")
    fun sendCurrentLocations(
        @Body locations: List<SavedLocation>
    ): Observable<Unit>

    @GET("vehicles")
    fun getVehicles(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double
    ): Observable<List<Vehicle>>
}
