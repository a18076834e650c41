/*
 * Describes one wallet operation read from JSON. Its type field holds one of the Type codes.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Operation(
        val amount: Int = 0,
        val price: Int = 0,
        val name: String = "",
        @SerializedName("wallet_id")
        val walletId: Long = 0,
        @SerializedName("operation_type")
        val type: Int = Operation.Type.PURCHASE,
        @SerializedName("wallet_type_id")
        val walletTypeId: Int = 0,
        @SerializedName("wallet_category_id")
        val walletCategoryId: Int = 0,
        val receiptUrl: String = "",
        val date: Date? = null) {

    /**
     * Integer codes for operation_type. An operation built without a type defaults to PURCHASE.
     */
    object Type {
        const val REPLENISH = 1
        const val PURCHASE = 2
    }
}
