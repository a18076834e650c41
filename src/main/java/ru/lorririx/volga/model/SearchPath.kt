/*
 * Parcelable search result combining an optional route with its stations and path points. The
 * route is preceded by a 1/0 presence flag and each list by its size, so createFromParcel can read
 * the fields back in write order.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable

data class SearchPath
constructor(
    val route: Route? = null,
    val stations: List<Station> = emptyList(),
    val points: List<PathPoint> = emptyList()
) : Parcelable {

    // Returns a copy that takes route and stations from newPath but keeps this instance's points.
    fun mapNewData(newPath: SearchPath) = SearchPath(newPath.route, newPath.stations, points)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (route != null) {
            dest.writeInt(1)
            // Written inline rather than with writeParcelable, so no class name is stored and the
            // reader calls Route.CREATOR directly.
            route.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(stations.size)
        stations.forEach { dest.writeParcelable(it, 0) }
        dest.writeInt(points.size)
        points.forEach { it.writeToParcel(dest, 0) }
    }

    class Creator : Parcelable.Creator<SearchPath> {
        override fun createFromParcel(source: Parcel): SearchPath {
            return SearchPath(
                if (source.readInt() != 0) Route.CREATOR.createFromParcel(source) else null,
                Array(source.readInt()) {
                    source.readParcelable<Station>(Station::class.java.classLoader)!!
                }.toList(),
                Array(source.readInt()) {
                    PathPoint.CREATOR.createFromParcel(source)
                }.toList()
            )
        }

        override fun newArray(size: Int): Array<SearchPath?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchPath> = Creator()
    }
}
