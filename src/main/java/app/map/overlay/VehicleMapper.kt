/*
 * Builds selected-vehicle view data either from a domain vehicle with its route and arrivals or
 * from a vehicle already shown on the map. The first path maps the vehicle's station and computes
 * route info; the second reuses the marker's data as it is.
 */
package app.map.overlay

import app.map.render.SelectVehicleViewData
import app.map.render.VehicleViewData
import app.routes.RouteMapper
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.Point
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Vehicle

class VehicleMapper(rm: ResourceHelper) {
    private val stationMapper = StationMapper()
    private val vehicleMapper = RouteMapper(rm)

    /**
     * The route info is built relative to the vehicle's current station id, or null when it has no
     * station, and arrivals are then applied to that info.
     */
    fun fromVehicle(vehicle: Vehicle, route: Route, arrivals: List<Arrival>): SelectVehicleViewData =
        SelectVehicleViewData(
            id = vehicle.id,
            type = vehicle.type,
            routeId = vehicle.routeId,
            routeName = vehicle.routeName,
            regNumber = vehicle.licenseNumber,
            speed = vehicle.speed,
            point = Point(vehicle.lat, vehicle.lng),
            station = stationMapper.fromStation(vehicle.station),
            disabledSupport = vehicle.disabledSupport,
            route = vehicleMapper.toInfo(route, vehicle.station?.id)
                .let { vehicleMapper.applyArrivals(it, arrivals) }
        )

    /**
     * Uses the marker's current point and already mapped station, and passes no route, so route
     * takes the default of SelectVehicleViewData.
     */
    fun fromMapVehicle(vehicle: VehicleViewData): SelectVehicleViewData =
        SelectVehicleViewData(
            id = vehicle.id,
            type = vehicle.type,
            routeId = vehicle.routeId,
            routeName = vehicle.routeName,
            regNumber = vehicle.regNumber,
            speed = vehicle.speed,
            point = vehicle.point.currentPoint,
            station = vehicle.station,
            disabledSupport = vehicle.disabledSupport
        )
}
