/*
 * Gson model pairing a passenger id, read from passenger_id, with a key.
 */
package ru.lorririx.volga.model.auth

import com.google.gson.annotations.SerializedName

data class Credentials(
        @SerializedName("passenger_id")
        val passengerId: Long = 0,
        val key: String = ""
) {
}
