/*
 * Parcelable coordinate pair with a timestamp. Latitude, longitude and then time are written and
 * read back in that same order.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class SavedLocation(
    val lat: Double,
    val lng: Double,
    val time: Date
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        // Date goes through Java serialization and is cast back to Date when read.
        dest.writeSerializable(time)
    }

    class Creator : Parcelable.Creator<SavedLocation> {
        override fun createFromParcel(parcel: Parcel) =
            SavedLocation(parcel.readDouble(), parcel.readDouble(), parcel.readSerializable() as Date)

        override fun newArray(size: Int): Array<SavedLocation?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedLocation> = Creator()
    }
}
