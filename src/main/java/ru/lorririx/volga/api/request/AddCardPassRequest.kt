/*
 * Gson request body carrying one pass identifier, serialized under the JSON key service_id.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class AddCardPassRequest(
        @SerializedName("service_id")
        val passId: Long
)
