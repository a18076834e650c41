/*
 * Describes one card transaction. Its type is compared with the Type constants, and the JSON key
 * sum fills amount.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CardOperation(
    val type: String = Type.RIDE,
    @SerializedName("sum") val amount: Int = 0,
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
