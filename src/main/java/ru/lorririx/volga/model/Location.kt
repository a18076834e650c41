/*
 * Holds a place with an id, region id, name and center coordinates, filled from JSON through the
 * Gson field names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order, and equality and hashing use only the id.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yandex.mapkit.geometry.Point

data class Location(
        @SerializedName("location_id")
        val id: Long = 0,
        @SerializedName("region_id")
        val regionId: Long = 0,
        val name: String = "",
        @SerializedName("center_lat")
        val lat: Double = 0.0,
        @SerializedName("center_lng")
        val lng: Double = 0.0) : Parcelable {

    // Two locations are the same when their ids match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return id == (other as Location).id
    }

    /**
     * Hashes only the id, so hash codes agree with the id-only equals, and two locations with the
     * same id count as one set entry.
     */
    override fun hashCode() = id.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(parcel: Parcel): Location = with(parcel) {
                // Reads the fields in the order writeToParcel writes them: id, regionId, name,
                // lat, lng. The !! throws if name comes back null.
                Location(readLong(), readLong(), readString()!!, readDouble(), readDouble())
            }

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }

    /**
     * MapKit's Point takes latitude first, then longitude.
     */
    fun toPoint() = Point(lat, lng)

    override fun toString() = name

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeLong(regionId)
        writeString(name)
        writeDouble(lat)
        writeDouble(lng)
    }
}
