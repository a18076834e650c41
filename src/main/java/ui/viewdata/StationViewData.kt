/*
 * Display form of a station with coordinates, an optional arrival and a mutable selection flag,
 * parcelled with the same 1/0 arrival marker as RouteViewData. Equality and hash code depend only
 * on id, so instances with different names, arrivals or selection still compare equal in sets,
 * maps and list lookups.
 */
package ui.viewdata

import android.os.Parcel
import android.os.Parcelable

import ru.lorririx.volga.model.Station

data class StationViewData(
    val id: Long,
    val name: String,
    val address: String,
    val lat: Double,
    val lng: Double,
    val arrival: ArrivalViewData?,
    var isSelected: Boolean
) : Parcelable {
    /**
     * Reads in writeToParcel's order; name and address are asserted non-null with !!.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString()!!,
        address = parcel.readString()!!,
        lat = parcel.readDouble(),
        lng = parcel.readDouble(),
        arrival = if (parcel.readInt() != 0) ArrivalViewData.createFromParcel(parcel) else null,
        isSelected = parcel.readInt() != 0
    )

    /**
     * Returns a new instance instead of changing this one, keeping every field but the arrival.
     */
    fun withArrival(data: ArrivalViewData): StationViewData {
        return StationViewData(id, name, address, lat, lng, data, isSelected = isSelected)
    }

    // Only id and name are carried over; the rest use Station's defaults
    fun toStation(): Station {
        return Station(id, name)
    }

    /**
     * Because arrival and isSelected are ignored, a copy from withArrival equals its source.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is StationViewData)
            return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists every field in the same form as a generated data-class toString.
     */
    override fun toString(): String {
        return "StationViewData(id=$id, name=$name, address=$address, lat=$lat, lng=$lng, arrival=$arrival, isSelected=$isSelected)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        // The constructor reads this marker before deciding whether to read an ArrivalViewData.
        if (arrival != null) {
            parcel.writeInt(1)
            arrival.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StationViewData> {
        override fun createFromParcel(parcel: Parcel): StationViewData {
            return StationViewData(parcel)
        }

        override fun newArray(size: Int): Array<StationViewData?> {
            return arrayOfNulls(size)
        }
    }
}
