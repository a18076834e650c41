/*
 * Gson request body for adding a card by phone number; pan and cvv default to null when only a
 * phone is given.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class AddCardReqeuest(
        @SerializedName("phone_number")
        val phone: String,

        @SerializedName("card_pan")
        val pan: String? = null,

        @SerializedName("card_cvv")
        val cvv: String? = null
)
