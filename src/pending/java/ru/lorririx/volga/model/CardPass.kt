package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import u5.c_2
import java.util.Date

/**
 * Dates default to null. Rides, days and price default to zero.
 */
@Parcelize
data class CardPass(
    @c_2("service_id") val id: Long = 0,
    @c_2("cost") val price: Int = 0,
    val name: String = "",
    @c_2("rides_balance") val rides: Int = 0,
    @c_2("days_balance") val days: Int = 0,
    @c_2("start_date") val startDate: Date? = null,
    @c_2("end_date") val endDate: Date? = null
) : Parcelable
