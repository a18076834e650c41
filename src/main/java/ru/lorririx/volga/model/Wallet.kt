/*
 * Holds a wallet that Gson fills from JSON and that can be passed between Android components as a
 * Parcelable, with optional card details nested in Meta.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class Wallet(
    @SerializedName("wallet_id") val id: Long = 0,
    val name: String = "",
    val amount: Int = 0,
    @SerializedName("estimate_time") val estimateTime: Date? = null,
    @SerializedName("start_time") val startTime: Date? = null,
    val time: Date? = null,
    val type: WalletType? = null,
    val meta: Meta? = null
) : Parcelable {

    /**
     * Every field is nullable with a null default, so keys absent from the JSON stay null.
     */
    @Parcelize
    data class Meta(
        @SerializedName("masked_pan") val cardPan: String? = null,
        @SerializedName("payment_system") val cardType: String? = null,
        @SerializedName("gateway_merchant_id") val merchantId: String? = null,
        val gateway: String? = null
    ) : Parcelable
}
