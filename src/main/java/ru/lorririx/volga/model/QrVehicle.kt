/*
 * Pairs a QR vehicle id with its uuid string, mapped from qr_vehicle_id and qr_uuid, and makes the
 * pair Parcelable.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QrVehicle(
    @SerializedName("qr_vehicle_id") val id: Long = 0,
    @SerializedName("qr_uuid") val uuid: String = ""
) : Parcelable {

    /**
     * Reads id and then uuid, matching writeToParcel; the !! relies on uuid having been written
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QrVehicle> {
        override fun createFromParcel(parcel: Parcel): QrVehicle = QrVehicle(parcel)
        override fun newArray(size: Int): Array<QrVehicle?> = arrayOfNulls(size)
    }
}
