/*
 * Holds one point of a route path and lets it pass between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the six fields in the same order and with the
 * same types, or values come back shifted into the wrong fields.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PathPoint(
    @SerializedName("route_id") val routeId: Long = 0,
    @SerializedName("route_path_id") val routePathId: Long = 0,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val order: Int = 0,
    val distance: Double = 0.0
) : Parcelable {
    /**
     * CREATOR.createFromParcel calls this to read routeId, routePathId, lat, lng, order and
     * distance, in the same order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(routeId)
        parcel.writeLong(routePathId)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeInt(order)
        parcel.writeDouble(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PathPoint> {
        override fun createFromParcel(parcel: Parcel): PathPoint {
            return PathPoint(parcel)
        }

        override fun newArray(size: Int): Array<PathPoint?> {
            return arrayOfNulls(size)
        }
    }
}
