/*
 * Parsed carrier. id comes from wallet_id and, unlike name, has no default.
 */
package ru.lorririx.volga.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class Carrier(
    @SerializedName("wallet_id") val id: Long,
    val name: String? = null
) : Parcelable
