/*
 * Gson request body holding the integer wallet type id under the key wallet_type_id.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class AddWalletRequest(
        @SerializedName("wallet_type_id")
        val walletTypeId: Int
)
