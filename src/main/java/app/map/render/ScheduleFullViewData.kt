/*
 * Wraps a station with a mutable selected schedule. routes is declared in the body, so equals,
 * hashCode and copy ignore it.
 */
package app.map.render

import ui.viewdata.RouteViewData

data class ScheduleFullViewData(val station: StationMapViewData, var selectedSchedule: ScheduleViewData? = null) {
  var routes: List<RouteViewData>? = null
}
