/*
 * Holds the display-ready data for a route search result: the origin and destination labels,
 * candidate routes made of typed steps, station groups, the selected path id and a minimum and
 * maximum price. Every nested type is a plain value holder with no logic.
 */
package app.map.render

import ui.viewdata.ArrivalViewData
import ui.viewdata.StationViewData

data class SearchPlateViewData(
    val from: String,
    val to: String,
    val routes: List<Route>,
    val moreBtnLabel: String?,
    val selectedPathId: String?,
    val stationSectors: List<StationsSectorItem>,
    val maxPrice: Int,
    val minPrice: Int,
) {
    /**
     * One step of a route; number, time and colorHex are display strings, and vehicleType is a raw
     * Int code.
     */
    data class RouteItem(
        val number: String,
        val type: StepType,
        val vehicleType: Int,
        val time: String?,
        val colorHex: String?
    )

    data class Route(
        val pathId: String,
        val routeItems: List<RouteItem>,
        val timeInterval: String,
        val duration: String,
        val arrival: ArrivalViewData?,
        val clickable: Boolean,
        val dim: Boolean,
        val selected: Boolean,
    )

    /**
     * The step kind, shared by RouteItem and StationsSectorItem.
     */
    enum class StepType {
        ON_FOOT, WAITING, VEHICLE
    }

    data class StationsSectorItem(
        val stations: List<StationViewData>,
        val type: StepType,
        val time: String?
    )
}
