/*
 * Gson request body carrying one passenger id under the key passenger_id.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
   @SerializedName("passenger_id")
   val passengerId: Long
)
