/*
 * Sends one passenger id, which Gson writes under the snils_passenger_id key.
 */
package ru.lorririx.volga.api.request.school

import com.google.gson.annotations.SerializedName

data class SchoolBindingsRequest(
    @SerializedName("snils_passenger_id")
    val id: Long
)
