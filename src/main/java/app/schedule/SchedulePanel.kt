/*
 * Shows a station's schedule. setData stores the view data, and reload or onDateSelected start
 * loadRoutes, which fetches the routes and then the schedules for the date, handling results on
 * the main thread. selectCurrentRoute then matches the selected route id to its schedule and posts
 * the whole object to scheduleLiveData.
 */
package app.schedule

import androidx.lifecycle.MutableLiveData
import app.auth.TransportInteractor
import app.map.overlay.ScheduleFormatter
import app.map.render.ScheduleFullViewData
import app.map.render.ScheduleViewData
import app.routes.RouteMapper
import app.util.DateUtils2
import app.util.ResourceHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData
import java.util.Date

class SchedulePanel(
    private val mapsInteractor: TransportInteractor,
    private val scheduleMapper: ScheduleFormatter,
    private val routeMapper: RouteMapper,
    rm: ResourceHelper
) : MapPanel(R.id.schedulePanel, rm) {

    override val routeTransform = null
    override val vehicleTransform = null

    val scheduleLiveData = MutableLiveData<ScheduleFullViewData>()

    private var schedule: ScheduleFullViewData? = null
    private var routes = emptyList<ScheduleViewData>()
    private var selectedDate = DateUtils2.startOfDay()

    private fun loadRoutes(stationId: Long, date: Date) {
        addDisposable {
            val old = schedule?.routes
            // Routes are fetched only while the object has none; later loads reuse the same list,
            // so its selection flags carry over to a new date.
            val routes = if (old == null)
                mapsInteractor.getRoutesByStation(stationId)
                    .map { it.map { r -> routeMapper.toInfo(r, stationId) } }
            else Observable.just(old)

            // flatMap pairs each route list with the schedules built for the date, and onNext
            // splits the pair.
            routes
                .flatMap { r ->
                    mapsInteractor.getSchedules(stationId, date)
                        .map { scheduleMapper.buildSchedules(it, date) to r }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val (schedules, routes) = it
                        this.routes = schedules
                        this.schedule?.routes = routes
                        // Select the first route when none is selected yet
                        this.schedule?.routes?.let { if (it.none { it.selected }) it.firstOrNull()?.selected = true }
                        selectCurrentRoute()
                    },
                    {
                        // On failure both lists are emptied, so selectCurrentRoute falls back to
                        // ScheduleViewData(0).
                        this.routes = emptyList()
                        this.schedule?.routes = emptyList()
                        selectCurrentRoute()
                    }
                )
        }
    }

    private fun selectCurrentRoute() {
        val selectedRoute = schedule?.routes?.firstOrNull { it.selected }?.id
        // Example: if route 7 is selected but no schedule has routeId 7, the next line stores
        // ScheduleViewData(7).
        val schedule = this.routes.firstOrNull { selectedRoute != null && it.routeId == selectedRoute }
        this.schedule?.selectedSchedule = schedule ?: ScheduleViewData(selectedRoute ?: 0)
        postSchedule()
    }

    private fun postSchedule() {
        scheduleLiveData.value = schedule
    }

    override fun reset() {
        super.reset()
        schedule = null
        // Observers get null, so they no longer hold the previous station's schedule.
        scheduleLiveData.value = null
    }

    override fun reload() {
        super.reload()
        // Posts the current state before loading, and the load result posts again.
        postSchedule()
        schedule?.let { schedule ->
            loadRoutes(schedule.station.id, selectedDate)
        }
    }

    override fun onShown() {
        super.onShown()
        notifyVisibility(true)
    }

    fun onDateSelected(date: Date) {
        // The date is kept even with no station, so a later reload uses it.
        this.selectedDate = date
        schedule?.station?.id?.let { stationId ->
            loadRoutes(stationId, date)
        }
    }

    fun onRouteSelected(route: RouteViewData) {
        // Only routes equal to the argument stay selected. If none match, the fallback id is 0.
        this.schedule?.routes?.forEach { r ->
            r.selected = r == route
        }
        selectCurrentRoute()
    }

    fun setData(data: ScheduleFullViewData) {
        // This only stores the data; nothing loads until reload or onDateSelected.
        schedule = data
    }

}
