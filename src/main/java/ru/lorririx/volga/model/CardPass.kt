/*
 * Describes one pass from a card's services array. rides, days and price default to zero and the
 * dates to null when missing, and @Parcelize lets it travel inside a Card.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.SerializedName
import java.util.Date

@Parcelize
data class CardPass(
    @SerializedName("service_id") val id: Long = 0,
    @SerializedName("cost") val price: Int = 0,
    val name: String = "",
    @SerializedName("rides_balance") val rides: Int = 0,
    @SerializedName("days_balance") val days: Int = 0,
    @SerializedName("start_date") val startDate: Date? = null,
    @SerializedName("end_date") val endDate: Date? = null
) : Parcelable
