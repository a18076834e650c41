/*
 * Describes a vehicle type read from JSON via Gson, with defaults for absent fields.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class VehicleType(
    @SerializedName("vehicle_type_id") val typeId: Int = 0,
    val title: String = "",
    val note: String = "") {

    /**
     * Known typeId values; they are not contiguous.
     */
    companion object {
        const val TRANSFER = 0
        const val BUS = 2
        const val TROLLEY = 3
        const val TRAM = 4
        const val SHIP = 5
        const val ELECTRIC_BUS = 30
    }
}
