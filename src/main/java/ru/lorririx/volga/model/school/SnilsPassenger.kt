/*
 * Links a passenger id to a snils id, both read from snake_case JSON keys and zero by default.
 */
package ru.lorririx.volga.model.school

import com.google.gson.annotations.SerializedName

data class SnilsPassenger(
        @SerializedName("snils_passenger_id") val id: Long = 0L,
        @SerializedName("snils_id") val snilsId: Long = 0L
)
