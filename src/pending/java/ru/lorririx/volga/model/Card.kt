package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import u5.c_2

/**
 * Every property has a default, so a Card can be built with no arguments. Absent fields read as
 * empty, zero, false or an empty list.
 */
@Parcelize
data class Card(
    @c_2("card_id") val id: String = "",
    val type: String = "",
    val status: String = "",
    val pan: String = "",
    @c_2("payment_system") val paymentSystem: String = "",
    val balance: Int = 0,
    @c_2("services") val passes: List<CardPass> = emptyList(),
    @c_2("is_social") val isSocial: Boolean = false,
    @c_2("in_blacklist") val inBlackList: Boolean = false
) : Parcelable {
    object Type {
        const val BANK: String = "bank"
        const val TK: String = "tk"
    }

    object PaymentSystem {
        const val MASTER: String = "MASTERCARD"
        const val MIR: String = "MIR"
        const val VISA: String = "VISA"
        /**
         * This is the Cyrillic spelling of MIR. A check against MIR alone will not match it.
         */
        const val MIT_ALT: String = "МИР"
    }

    object Status {
        const val ACTIVE: String = "active"
        const val LOW_BALANCE: String = "lowbalance"
        const val BLOCKED: String = "blocked"
    }
}
