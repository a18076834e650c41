/*
 * Drives a screen that shows the stations of one route, chosen from a list of route ids that the
 * user can cycle through. onInit stores the ids and index, collects device positions to mark the
 * nearest station, and may ask for location permission. Each resume reloads the route, which
 * publishes it, seeds stations without vehicles and restarts a 30-second poll that zips vehicles
 * with arrivals. All three sources go through updateStations, which keeps the shared stations list
 * and emits the current station's index once per route.
 */
package ui.blind.route

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.TransportInteractor
import app.data.PrefsStorage
import app.dialog.SettingsPromptDialog
import app.nav.DialogLaunchData
import app.nav.Screen
import app.permission2.PermissionChecker
import app.permission2.PermissionRequester
import app.permission2.PermissionResult
import app.routes.RouteMapper
import app.support.LocationTracker
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import jalrolio.BlindStationMapper
import jalrolio.BlindStationViewData
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.Vehicle
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData

class BlindRouteViewModel @Inject constructor(
    private val mapsInteractor: TransportInteractor,
    private val permissionInteractor: PermissionRequester,
    private val prefRepo: PrefsStorage,
    rm: ResourceHelper
): BaseViewModel2() {
    /**
     * Started in onStart and stopped in onStop, and also started at once when permission is newly
     * granted.
     */
    private val locationTracker = LocationTracker()
    private val routeMapper = RouteMapper(rm)
    private val stationItemMapper = BlindStationMapper(rm)
    val routeSubject: MutableLiveData<RouteViewData> = MutableLiveData()
    val stationsSubject: SingleLiveEvent<List<BlindStationViewData>> = SingleLiveEvent()
    val activeIndexSubject: SingleLiveEvent<Int> = SingleLiveEvent()
    /**
     * Lets activeIndexSubject fire only for the first current station found; advanceRoute clears
     * it so the next route can report its own.
     */
    private var firstActiveSet = false
    /**
     * Only one route's poll runs at a time: the old subscription is disposed before a new one
     * starts.
     */
    private var routeDisposable: Disposable? = null
    /**
     * Latest list; assignVehicles and markNearestStation both build on it, so each source starts
     * from the other's last result.
     */
    private var stations: List<BlindStationViewData> = emptyList()
    private var routeIndex: Int = 0
    private var routeIds: List<Long> = emptyList()

    fun reload() {
        loadRoute()
    }

    /**
     * A stored value of 0 (never asked) is always older than a week ago, so the first call asks.
     * The timestamp is written as soon as the request starts, whatever the answer, so the next
     * prompt comes at least a week later.
     */
    private fun requestLocationPermissionIfStale(permissionChecker: PermissionChecker) {
        if (prefRepo.getLong(PREF_BLIND_LOCATION, 0L) <
            System.currentTimeMillis() - LOCATION_PROMPT_INTERVAL) {
            val permissionSubscribe = permissionInteractor.request(
                PermissionChecker.getLocationPermissions(), permissionChecker)
            subscribePermission(permissionSubscribe)
            prefRepo.putLongAsync(PREF_BLIND_LOCATION, System.currentTimeMillis()).subscribe()
        }
    }

    private fun showLocationSettingsDialog() {
        val dlg = SettingsPromptDialog.newInstance(
            R.string.location_settings_dlg_title,
            R.string.location_settings_dlg_message)
        dialogEvents.setValue(DialogLaunchData(
            dlg, DLG_TAG_SETTINGS))
    }

    private fun updateStations(stations: List<BlindStationViewData>) {
        this.stations = stations
        stationsSubject.setValue(stations)
        // indexOfFirst gives -1 when no station is current; nothing is emitted then, and
        // firstActiveSet stays false for a later update.
        val activeIndex = stations.indexOfFirst { it.isCurrent }
        if (activeIndex >= 0 && !firstActiveSet) {
            firstActiveSet = true
            activeIndexSubject.setValue(activeIndex)
        }
    }

    private fun observeStations(id: Long): Disposable {
        // zip pairs the n-th vehicles emission with the n-th arrivals emission, and the mapper
        // reads the stations field at the moment it combines them.
        return Observable.zip(
            mapsInteractor.fetchVehiclesForRoute(id),
            mapsInteractor.getRouteArrivals(id),
            BiFunction<List<Vehicle>, List<ArrivalRoute>, List<BlindStationViewData>> { vehicles, arrivals ->
                stationItemMapper.assignVehicles(stations, vehicles, arrivals)
            })
            .retryWhen { errors -> errors.delay(30, TimeUnit.SECONDS) }
            .repeatWhen(RetryDelayMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateStations(it)
            }, EmptyConsumer())

    }

    /**
     * An empty id list or an index out of range gives 0L.
     */
    private fun getCurrentRouteId() = routeIds.getOrNull(routeIndex) ?: 0L

    private fun loadRoute() {
        execute {
            mapsInteractor.getRoute(getCurrentRouteId())
                .map { routeMapper.toInfo(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe({
                    publishRoute(it)
                }, EmptyConsumer())
        }
    }

    private fun restartStationUpdates() {
        routeDisposable?.dispose()
        val disposable = observeStations(getCurrentRouteId())
        routeDisposable = disposable
        execute { disposable }
    }

    private fun subscribePermission(single: Single<PermissionResult>) {
        execute {
            single.subscribe({
                when (it) {
                    PermissionResult.GRANTED_NEW -> {
                        locationTracker.startTracking()
                    }
                    PermissionResult.SETTINGS -> {
                        showLocationSettingsDialog()
                    }
                    else -> {
                        /* no-op */
                    }
                }
            }, EmptyConsumer())
        }
    }

    private fun publishRoute(route: RouteViewData) {
        routeSubject.value = route
        // This resets the list to stations without vehicles, and the next zip result fills them
        // in (the updates start once the route's stations are there).
        updateStations(stationItemMapper.toStations(route))
        restartStationUpdates()
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onStart() {
        super.onStart()
        locationTracker.startTracking()
    }

    override fun onStop() {
        super.onStop()
        locationTracker.stopTracking()
    }

    /**
     * Call this before the first resume, since reload reads routeIds and routeIndex; until then
     * the route id is 0L. Position collection is tied to viewModelScope, so it ends when the view
     * model is cleared.
     */
    fun onInit(service: PermissionChecker, routeIds: List<Long>, routeIndex: Int) {
        this.routeIds = routeIds
        this.routeIndex = routeIndex
        locationTracker.getPositions()
            .onEach {
                // Each new position re-marks the nearest station on the current list and publishes
                // it.
                updateStations(stationItemMapper.markNearestStation(stations, it))
            }.launchIn(viewModelScope)
        requestLocationPermissionIfStale(service)
    }

    fun onStationClicked(station: StationViewData) {
        navigateTo(Screen.BlindScheduleScreen(station))
    }

    /**
     * The index wraps around: with three ids, index 2 goes back to 0.
     */
    fun advanceRoute() {
        firstActiveSet = false
        routeIndex = if (routeIndex + 1 < routeIds.size) routeIndex + 1 else 0
        reload()
    }

    // Re-subscribes every 30 seconds to refresh vehicles and arrivals
    private object RetryDelayMapper: Function<Observable<Any>, ObservableSource<*>> {
        /**
         * Delays each completion signal by 30 seconds, and the resubscription follows it.
         */
        override fun apply(it: Observable<Any>): ObservableSource<*> {
            return it.delay(30, TimeUnit.SECONDS)
        }
    }

    companion object {
        private const val PREF_BLIND_LOCATION = "pref_blind_location"
        // The location permission is asked for at most once a week
        private const val LOCATION_PROMPT_INTERVAL = 604800000L
        private const val DLG_TAG_SETTINGS = "tag_dlg_settings"
    }
}
