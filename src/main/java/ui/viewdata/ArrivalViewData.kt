/*
 * Carries one vehicle arrival for the UI and lets Android move it between components in a Parcel.
 * writeToParcel and createFromParcel must handle fields in the same order, because a Parcel is
 * read back sequentially with no field names.
 */
package ui.viewdata

import android.os.Parcel
import android.os.Parcelable

data class ArrivalViewData(
    val vehicleId: String?,
    val stationId: Long,
    val regNumber: String,
    val time: String,
    val extraTime: String?,
    val disabledSupport: Boolean
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(vehicleId)
        dest.writeLong(stationId)
        dest.writeString(regNumber)
        dest.writeString(time)
        dest.writeString(extraTime)
        // The Boolean travels as an Int; reading treats any nonzero value as true.
        dest.writeInt(if (disabledSupport) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArrivalViewData> {
        override fun createFromParcel(parcel: Parcel): ArrivalViewData {
            // regNumber and time are asserted with !!, so a parcel holding null for either throws
            // NullPointerException.
            return ArrivalViewData(
                vehicleId = parcel.readString(),
                stationId = parcel.readLong(),
                regNumber = parcel.readString()!!,
                time = parcel.readString()!!,
                extraTime = parcel.readString(),
                disabledSupport = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ArrivalViewData?> {
            return arrayOfNulls(size)
        }
    }
}
