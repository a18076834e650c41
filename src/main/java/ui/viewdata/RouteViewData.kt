/*
 * Holds a route for display with its stations, an optional arrival and a mutable selection flag,
 * and writes itself to a Parcel and reads itself back. Nested StationViewData and ArrivalViewData
 * records are written inline in the same parcel, so their layouts are part of this one.
 */
package ui.viewdata

import android.os.Parcel
import android.os.Parcelable

data class RouteViewData(
    val id: Long,
    val name: String,
    val vehicleType: Int,
    val fromName: String,
    val toName: String,
    val startEndTitle: String,
    val stations: List<StationViewData>,
    val arrivals: ArrivalViewData?,
    val colorHex: String?,
    var selected: Boolean
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: stations as a count followed by that many
     * records, and the arrival as a 1/0 marker followed by its record only when the marker is 1.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!,
        vehicleType = parcel.readInt(),
        fromName = parcel.readString()!!,
        toName = parcel.readString()!!,
        startEndTitle = parcel.readString()!!,
        stations = List(parcel.readInt()) { StationViewData.CREATOR.createFromParcel(parcel) },
        arrivals = parcel.readInt().let {
            if (it != 0) ArrivalViewData.CREATOR.createFromParcel(parcel)
            else null
        },
        colorHex = parcel.readString(),
        selected = parcel.readInt() != 0
    )

    /**
     * Empty string when there is no arrival, so callers always get a non-null value.
     */
    val arrivalRegNumber: String
        get() = arrivals?.regNumber ?: ""

    val arrivalVehicleId: String?
        get() = arrivals?.vehicleId

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeInt(vehicleType)
        dest.writeString(fromName)
        dest.writeString(toName)
        dest.writeString(startEndTitle)
        dest.writeInt(stations.size)
        stations.forEach { it.writeToParcel(dest, 0) }
        // The marker tells the reader whether an ArrivalViewData record follows; without it a
        // missing arrival could not be told apart from the next field.
        if (arrivals != null) {
            dest.writeInt(1)
            arrivals.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(colorHex)
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteViewData> {
        override fun createFromParcel(parcel: Parcel): RouteViewData {
            return RouteViewData(parcel)
        }

        override fun newArray(size: Int): Array<RouteViewData?> {
            return arrayOfNulls(size)
        }
    }
}
