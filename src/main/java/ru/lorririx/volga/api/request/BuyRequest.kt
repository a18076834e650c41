/*
 * Gson purchase request body: a vehicle id and a list of PaymentInfo entries, with optional start
 * station, end station and source that default to null.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class BuyRequest(
        @SerializedName(value = "vehicle_id")
        val vehicleId: String,

        @SerializedName(value = "payment_info")
        val paymentInfo: List<PaymentInfo>,

        @SerializedName(value = "start_station_id")
        val startStationId: Long? = null,

        @SerializedName(value = "end_station_id")
        val endStationId: Long? = null,

        @SerializedName(value = "e_source")
        val source: String? = null
){
    /**
     * Intended values for source, which is sent as e_source; the property is a plain String, so
     * any value is still accepted.
     */
    companion object {
        const val SOURCE_QR = "qr"
        const val SOURCE_LOCATION = "location"
        const val SOURCE_BEACON = "ibeacon"
    }
}
