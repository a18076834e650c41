/*
 * Describes a vehicle chosen on the map, with its position, an optional station and its route
 * data; routePath and route are var, so they can be filled in after construction.
 */
package app.map.render

import com.yandex.mapkit.geometry.Point
import ru.lorririx.volga.model.PathPoint
import ui.viewdata.RouteViewData

/**
 * Every field except point has a default.
 */
data class SelectVehicleViewData(
    val id: String = "",
    val type: Int = 0,
    val routeId: Long = 0,
    val routeName: String = "",
    val regNumber: String = "",
    val speed: Int = 0,
    val point: Point,
    val station: StationMapViewData? = null,
    val disabledSupport: Boolean = false,
    var routePath: Map<Long, List<PathPoint>> = mapOf(),
    var route: RouteViewData? = null,
)
