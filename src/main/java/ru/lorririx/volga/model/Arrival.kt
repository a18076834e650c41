/*
 * Parcelable vehicle arrival forecast for one route at one station, mapped from snake_case JSON
 * keys. The @Parcelize annotation generates the Parcelable code, so the instance can be put in an
 * Android Bundle or Intent unchanged.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class Arrival(@SerializedName("vehicle_id") val vehicleId: String = "",
                   @SerializedName("route_id") val routeId: Long = 0,
                   @SerializedName("station_id") val stationId: Long = 0,
                   @SerializedName("arrival_time") val time: Date? = null,
                   @SerializedName("arrival_time_comment") val comment: String = "",
                   @SerializedName("license_number") val licenseNumber: String = "",
                   @SerializedName("u_inv") var disabledSupport: Boolean = false) : Parcelable
