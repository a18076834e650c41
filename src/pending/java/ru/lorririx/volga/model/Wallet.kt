package ru.lorririx.volga.model

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import u5.c_2

@Parcelize
data class Wallet(
    @c_2("wallet_id") val id: Long = 0,
    val name: String = "",
    val amount: Int = 0,
    @c_2("estimate_time") val estimateTime: Date? = null,
    @c_2("start_time") val startTime: Date? = null,
    val time: Date? = null,
    val type: WalletType? = null,
    val meta: Meta? = null
) : Parcelable {

    @Parcelize
    data class Meta(
        @c_2("masked_pan") val cardPan: String? = null,
        @c_2("payment_system") val cardType: String? = null,
        @c_2("gateway_merchant_id") val merchantId: String? = null,
        val gateway: String? = null
    ) : Parcelable
}
