/*
 * One payment entry with nullable price_id and wallet_id and an optional meta block that defaults
 * to null.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class PaymentIdData(
        @SerializedName(value = "price_id")
        val priceId: Long?,

        @SerializedName(value = "wallet_id")
        val walletId: Long?,

        val meta: Meta? = null
) {
    /**
     * paymentType is sent as google unless the caller passes another value.
     */
    data class Meta(
            @SerializedName(value = "payment_token")
            val token: String?,

            @SerializedName(value = "mobile_payment_type")
            val paymentType: String = "google"
    )
}
