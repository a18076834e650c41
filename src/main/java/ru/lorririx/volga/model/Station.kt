/*
 * Describes a stop with its address, coordinates and optional arrival, read from JSON and
 * parcelable between components.
 */
package ru.lorririx.volga.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Station(
    @SerializedName("station_id")
    val id: Long = 0,
    val name: String = "",
    val address: String = "",
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    @SerializedName("location_id")
    val locationId: Long = 0,
    @SerializedName("arrival_time")
    val arrival: Arrival? = null
) : Parcelable {

    /**
     * String conversion shows just the station name.
     */
    override fun toString(): String {
        return name
    }
}
