/*
 * Describes a rectangular map area by its edge longitudes and latitudes, read from JSON and passed
 * as a Parcelable. toBoundingBox turns it into a MapKit bounding box.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point

data class MapAreaCords(
        @SerializedName("left_lng")
        val leftLng: Double,
        @SerializedName("top_lat")
        val topLat: Double,
        @SerializedName("right_lng")
        val rightLng: Double,
        @SerializedName("bottom_lat")
        val bottomLat: Double): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapAreaCords> = object : Parcelable.Creator<MapAreaCords> {
            override fun createFromParcel(parcel: Parcel): MapAreaCords = with(parcel) {
                // The constructor order leftLng, topLat, rightLng, bottomLat matches the write
                // order below, so each double lands back in its own field.
                MapAreaCords(readDouble(), readDouble(), readDouble(), readDouble())
            }

            override fun newArray(size: Int): Array<MapAreaCords?> = arrayOfNulls(size)
        }
    }

    /**
     * The southwest corner is (bottomLat, leftLng) and the northeast corner is (topLat, rightLng).
     * For example, left 30, top 60, right 31 and bottom 59 give (59, 30) to (60, 31).
     */
    fun toBoundingBox() = BoundingBox(Point(bottomLat, leftLng), Point(topLat, rightLng))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeDouble(leftLng)
        writeDouble(topLat)
        writeDouble(rightLng)
        writeDouble(bottomLat)
    }
}
