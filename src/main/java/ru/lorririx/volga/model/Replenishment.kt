/*
 * Gson model of a replenishment with id, integer price and location id.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class Replenishment(
    @SerializedName("replenishment_id") val id: Long = 0,
    val price: Int = 0,
    @SerializedName("location_id") val locationId: Long = 0
)
