/*
 * Holds one station's schedule screen: its routes, which route is selected and that route's
 * schedule for the chosen date. setStation and setDate both lead to loadRoutes. Its result flows
 * into updateSelectedSchedule, which posts stationSchedule to scheduleLiveData. Routes and
 * schedules are kept apart and matched by route id.
 */
package schedule.ui

import androidx.lifecycle.MutableLiveData
import app.ui2.BaseViewModel2
import ui.blindschedule.BlindScheduleViewData
import app.map.overlay.ScheduleFormatter
import app.auth.TransportInteractor
import app.routes.RouteMapper
import app.map.render.ScheduleViewData
import app.util.DateUtils2
import app.util.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData
import java.util.Date
import javax.inject.Inject

class RouteScheduleViewModel @Inject constructor(
    private val mapsInteractor: TransportInteractor,
    private val scheduleMapper: ScheduleFormatter,
    rm: ResourceHelper
) : BaseViewModel2() {

    val scheduleLiveData = MutableLiveData<BlindScheduleViewData>()

    private val routeMapper = RouteMapper(rm)

    private var date: Date = DateUtils2.startOfDay()

    private var schedules: List<ScheduleViewData> = listOf()

    private var stationSchedule: BlindScheduleViewData? = null

    private fun updateSelectedSchedule() {

        val selectedId = stationSchedule?.schedules?.find {
            it.selected
        }?.id

        // A null selectedId matches nothing, so the placeholder below then gets id 0.
        val selectedRoute = schedules.find {
            selectedId != null && it.routeId == selectedId
        }

        // Without a loaded schedule for the selected route an empty one is shown
        stationSchedule?.selectedSchedule =
            (selectedRoute ?: ScheduleViewData(selectedId ?: 0))

        publish()

    }

    private fun loadRoutes(stationId: Long, date: Date) {
        execute {
            // Routes already known for the station are reused; only schedules are reloaded
            val routes = if (stationSchedule?.schedules == null)
                mapsInteractor.getRoutesByStation(stationId).map {
                    it.map {
                        routeMapper.toInfo(it, stationId)
                    }
                }
            else {
                io.reactivex.Observable.just(stationSchedule?.schedules)
            }

            // Schedules are fetched after the route list and paired with it, so both reach the
            // subscriber together on the main thread.
            routes.flatMap { list ->
                mapsInteractor.getSchedules(stationId, date)
                    .map { schedule -> scheduleMapper.buildSchedules(schedule, date) to list }
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (schedules, routes) ->
                    this.schedules = schedules
                    stationSchedule?.schedules = routes

                    // If no route is selected, the first one is picked. An empty list leaves
                    // nothing selected. A null list is skipped because null is not true.
                    if (stationSchedule?.schedules?.none {
                            it.selected
                        } == true) {
                        stationSchedule?.schedules?.firstOrNull()?.selected = true
                    }

                    updateSelectedSchedule()
                }, {
                    // On failure the schedules and the route list are cleared, and an empty
                    // schedule is still published.
                    schedules = listOf()
                    stationSchedule?.schedules = emptyList()

                    updateSelectedSchedule()
                })

        }
    }

    private fun publish() {
        // postValue can be called from any thread. It posts null if no station has been set.
        scheduleLiveData.postValue(stationSchedule)
    }

    fun setDate(date: Date) {
        this.date = date
        stationSchedule?.station?.id?.let {
            loadRoutes(it, date)
        }
    }

    fun setStation(station: StationViewData) {
        // A fresh view data has no routes yet, so loadRoutes fetches them instead of reusing the
        // previous station's.
        stationSchedule = BlindScheduleViewData(station)
        loadRoutes(station.id, date)
    }

    fun selectRoute(route: RouteViewData) {
        stationSchedule?.schedules?.forEach {
            // Marks only the items equal to route, clearing every other selection.
            it.selected = it == route
        }
        updateSelectedSchedule()
    }
}
