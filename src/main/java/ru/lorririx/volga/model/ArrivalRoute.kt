/*
 * Groups a route and station with their parsed vehicle arrivals.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class ArrivalRoute(
    val route: Route? = null,
    val station: Station? = null,
    @SerializedName("vehicle_arrival_time") val arrivals: List<Arrival> = emptyList()
)
