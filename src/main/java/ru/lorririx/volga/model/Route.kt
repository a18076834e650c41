/*
 * Holds a transit route decoded from JSON through Gson field names and passes it between Android
 * components as a Parcel. writeToParcel and Creator.createFromParcel must keep the same field
 * order, and the station list is preceded by its count.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Route
constructor(
    @SerializedName("route_id") val id: Long = 0,
    val name: String = "",
    val title: String = "",
    val stations: List<Station> = emptyList(),
    @SerializedName("start_end_stations") val startEndTitle: String = "",
    @SerializedName("end_station") val endStationName: String? = null,
    @SerializedName("location_id") val locationId: Long = 0,
    @SerializedName("vehicle_type_id") val vehicleTypeId: Int = 0,
    @SerializedName("colour_hex") private val colorHexWithoutPrefix: String? = null
) : Parcelable {
    // Computed once on first access; null or empty input gives null, otherwise e.g. "ff0000"
    // becomes "#ff0000".
    val colorHex: String? by lazy { if (!colorHexWithoutPrefix.isNullOrEmpty()) "#$colorHexWithoutPrefix" else null }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(title)
        // The size goes first so the reader knows how many stations to read with Array(size).
        dest.writeInt(stations.size)
        stations.forEach { dest.writeParcelable(it, 0) }
        dest.writeString(startEndTitle)
        dest.writeString(endStationName)
        dest.writeLong(locationId)
        dest.writeInt(vehicleTypeId)
        dest.writeString(colorHexWithoutPrefix)
    }

    class Creator : Parcelable.Creator<Route> {

        /**
         * Reads fields in write order; the non-null assertions match the non-null strings that
         * writeToParcel writes.
         */
        override fun createFromParcel(parcel: Parcel): Route =
            Route(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                Array(parcel.readInt()) {
                    parcel.readParcelable<Station>(Station::class.java.classLoader)!!
                }.toList(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }
}
