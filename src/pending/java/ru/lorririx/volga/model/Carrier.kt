package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import u5.c_2

/**
 * id has no default and must be given. name may be null.
 */
@Parcelize
data class Carrier(
    @c_2("wallet_id") val id: Long,
    val name: String? = null
) : Parcelable
