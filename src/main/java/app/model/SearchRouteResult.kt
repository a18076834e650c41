/*
 * Parcelable pair of a route's view data and its list of path points, compared by value. The
 * parcel holds the route record, then the point count, then each point, and
 * SearchRouteResultCreator reads them back in that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import ru.lorririx.volga.model.PathPoint
import ui.viewdata.RouteViewData

class SearchRouteResult(
    val route: RouteViewData,
    val path: List<PathPoint>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchRouteResult) return false
        if (route != other.route) return false
        if (path != other.path) return false
        return true
    }

    override fun hashCode(): Int {
        var result = route.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchRouteResult(route=$route, path=$path)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Relies on RouteViewData.CREATOR reading back exactly what this write produces, because
        // the path count follows straight after it.
        route.writeToParcel(dest, 0)

        // The count tells the reader how many point records follow: for three points the parcel
        // holds 3 and then three point records.
        dest.writeInt(path.size)
        for (pathPoint in path) {
            pathPoint.writeToParcel(dest, 0)
        }
    }

    class SearchRouteResultCreator : Parcelable.Creator<SearchRouteResult> {
        override fun createFromParcel(source: Parcel): SearchRouteResult {
            val route = RouteViewData.CREATOR.createFromParcel(source)
            val n = source.readInt()

            val path = ArrayList<PathPoint>(n)
            for (i in 0 until n) {
                path += PathPoint.CREATOR.createFromParcel(source)
            }

            return SearchRouteResult(route, path)
        }

        override fun newArray(size: Int): Array<SearchRouteResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: SearchRouteResultCreator = SearchRouteResultCreator()
    }
}
