package ru.lorririx.volga.model

import u5.c_2
import java.util.Date

/**
 * Type defaults to RIDE, so an operation built without one counts as a ride.
 */
data class CardOperation(
    val type: String = Type.RIDE,
    @c_2("sum") val amount: Int = 0,
    val title: String = "",
    val description: String = "",
    val fiscalDataURL: String = "",
    val time: Date? = null
) {
    object Type {
        const val REPLENISH = "topup"
        const val RIDE = "ride"
    }
}
