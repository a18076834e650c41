/*
 * Gson request body carrying a single integer amount under the key amount.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class AmountRequest (
        @SerializedName("amount")
        val amount: Int
)
