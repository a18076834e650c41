/*
 * Pairs a station with an optional selected schedule; schedules lies outside the constructor, so
 * equals and copy ignore it.
 */
package ui.blindschedule

import app.map.render.ScheduleViewData
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData

data class BlindScheduleViewData(
        val station: StationViewData,
        var selectedSchedule: ScheduleViewData? = null
) {
    var schedules: List<RouteViewData>? = null
}
