/*
 * Bundles passenger, preset and wallet type ids that Gson serializes under snake_case keys to
 * build a wallet from a preset.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class WalletFromPresetRequest(
    @SerializedName("passenger_id")
    val passengerId: Long,
    @SerializedName("wallet_preset_id")
    val presetId: Long,
    @SerializedName("wallet_type_id")
    val walletTypeId: Int
)
