/*
 * Carries a ride purchase body whose fields Gson writes under snake_case keys; both station ids
 * may stay null, and multiple-variant payment defaults to true.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class RideRequest(
    @SerializedName("vehicle_id")
    var vehicleId: String,
    @SerializedName("ticket_amount")
    val ticketAmount: Int,
    @SerializedName("start_station_id")
    val startStationId: Long? = null,
    @SerializedName("end_station_id")
    val endStationId: Long? = null,
    @SerializedName("with_multiple_variant_payment")
    val allPayments: Boolean = true
)
