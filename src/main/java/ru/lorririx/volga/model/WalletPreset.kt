/*
 * Holds one wallet preset as Gson parses it, mapping snake_case JSON keys onto fields; every field
 * has a default, so absent keys yield zero, empty or null.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class WalletPreset(
    @SerializedName("wallet_preset_id")
    val id: Long = 0L,
    val name: String = "",
    val amount: Int = 0,
    val price: Int = 0,
    @SerializedName("estimate_period")
    val estimatePeriod: Long = 0L,
    @SerializedName("start_time")
    val startTime: Date? = null,
    @SerializedName("wallet_type")
    val type: WalletType? = null,
    @SerializedName("location_id")
    val locationId: Long = 0
)
