/*
 * Pairs PaymentIdData entries with a previous ticket id that callers must pass, even when it is
 * null.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class PaymentInfo(
        @SerializedName(value = "payment")
        val payment: List<PaymentIdData>,

        @SerializedName(value = "prev_ticket_id")
        val prevTicketId: String?
)
