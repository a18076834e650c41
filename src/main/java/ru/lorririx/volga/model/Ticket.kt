/*
 * Holds a ticket with its route, start and end stations, prices, vehicle, time and check and
 * receipt links. It is read from JSON through Gson names and parcelable between components, and
 * only receiptUrl among its strings is nullable.
 */
package ru.lorririx.volga.model

import android.os.Parcelable

import java.util.Date

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Ticket(
    @SerializedName("ticket_id")
    val id: String = "",
    @SerializedName("check_url")
    val checkUrl: String = "",
    val route: Route? = null,
    @SerializedName("start_station")
    val startStation: Station? = null,
    @SerializedName("end_station")
    val endStation: Station? = null,
    val prices: List<Price> = emptyList(),
    val vehicle: Vehicle? = null,
    val time: Date? = null,
    @SerializedName("receipt_url")
    val receiptUrl: String? = null
) : Parcelable
