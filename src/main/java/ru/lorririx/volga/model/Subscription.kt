/*
 * Models a push subscription that Gson maps by snake_case keys, tying a station id and route ids
 * to a type id that defaults to 1.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("subscription_id")
    val id: String? = null,
    @SerializedName("subscription_type_id")
    val typeId: Int = 1,
    @SerializedName("route_ids")
    val routeIds: List<Long> = emptyList(),
    @SerializedName("station_id")
    val stationId: Long = 0,
)
