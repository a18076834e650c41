/*
 * Describes a priced item with its amount, name and wallet type and category ids, mapped from
 * snake_case JSON keys by Gson and made Parcelable. Values go through the parcel as long, int,
 * string, int, int, an order that writeToParcel and the Parcel constructor must share.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("price_id") val id: Long = 0,
    val amount: Int = 0,
    val name: String = "",
    @SerializedName("wallet_type_id") val walletTypeId: Int = 0,
    @SerializedName("wallet_category_id") val walletCategoryId: Int = 0
) : Parcelable {
    /**
     * The !! on readString relies on name having been written non-null, which its non-null type
     * ensures.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(amount)
        parcel.writeString(name)
        parcel.writeInt(walletTypeId)
        parcel.writeInt(walletCategoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            return Price(parcel)
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }
}
