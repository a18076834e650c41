/*
 * Carries an optional origin name and destination name as a Parcelable, so the pair can be passed
 * in a Bundle or Intent. The creator must read the two strings in the same order that
 * writeToParcel writes them.
 */
package app.map.render

import android.os.Parcel
import android.os.Parcelable
import app.model.PlaceItem

class RouteQuery (
    val from: String? = null,
    val to: String? = null,
): Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(to)
    }

    class RouteQueryCreator : Parcelable.Creator<RouteQuery> {
        /**
         * The first readString yields from and the second yields to, matching the write order.
         */
        override fun createFromParcel(`in`: Parcel): RouteQuery = RouteQuery(`in`.readString(), `in`.readString())

        override fun newArray(size: Int): Array<RouteQuery?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteQuery> = RouteQueryCreator()

        /**
         * Only the two items' names are kept; their coordinates are dropped.
         */
        fun create(fromSuggest: PlaceItem, toSuggest: PlaceItem): RouteQuery =
            RouteQuery(fromSuggest.name, toSuggest.name)
    }
}
