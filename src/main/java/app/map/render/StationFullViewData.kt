/*
 * Pairs a map station with its routes, which start empty and are mutable.
 */
package app.map.render

import ui.viewdata.RouteViewData

data class StationFullViewData(
    val station: StationMapViewData,
    var routesData: List<RouteViewData> = listOf(),
)
