/*
 * Holds one card record as Gson reads it from JSON. @SerializedName maps snake_case keys such as
 * card_id and is_social, and each field's default fills in a key the JSON leaves out. @Parcelize
 * lets the card, with its CardPass list, be passed between Android components.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class Card(
    @SerializedName("card_id") val id: String = "",
    val type: String = "",
    val status: String = "",
    val pan: String = "",
    @SerializedName("payment_system") val paymentSystem: String = "",
    val balance: Int = 0,
    @SerializedName("services") val passes: List<CardPass> = emptyList(),
    @SerializedName("is_social") val isSocial: Boolean = false,
    @SerializedName("in_blacklist") val inBlackList: Boolean = false
) : Parcelable {
    /**
     * type, paymentSystem and status are plain strings, so a value matches one of these constants
     * only on exact, case-sensitive equality.
     */
    object Type {
        const val BANK: String = "bank"
        const val TK: String = "tk"
    }

    object PaymentSystem {
        const val MASTER: String = "MASTERCARD"
        const val MIR: String = "MIR"
        const val VISA: String = "VISA"
        /**
         * Holds the Cyrillic spelling next to MIR, so a check for that system has to accept either
         * value.
         */
        const val MIT_ALT: String = "МИР"
    }

    object Status {
        const val ACTIVE: String = "active"
        const val LOW_BALANCE: String = "lowbalance"
        const val BLOCKED: String = "blocked"
    }
}
