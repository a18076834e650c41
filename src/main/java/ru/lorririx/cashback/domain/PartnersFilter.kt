/*
 * PartnersFilter is a filter entry with a required id and an optional title, made Parcelable by
 * hand so it can be passed between Android components.
 */
package ru.lorririx.cashback.domain

import android.os.Parcel
import android.os.Parcelable

data class PartnersFilter(
    val id: String,
    val title: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnersFilter> {
        override fun createFromParcel(parcel: Parcel): PartnersFilter {
            // The reads must follow the write order, id then title. The `!!` throws if the id read
            // back is null.
            return PartnersFilter(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<PartnersFilter?> {
            return arrayOfNulls(size)
        }
    }
}
