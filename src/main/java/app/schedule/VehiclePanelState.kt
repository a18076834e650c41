/*
 * Drives the vehicle panel for one selected vehicle and route: selectVehicle or selectRoute sets
 * the ids, and reload republishes cached data, starts a 30-second poll of vehicle, route and
 * arrivals, and fetches the route's path. Each poll result replaces vehicleData, gets the path
 * attached and is posted through vehicleSubject; the first one after a clear also centres the
 * camera. While on the stack it restricts the map to the stations of the vehicle's route and the
 * vehicles of the selected route, and gives the selected vehicle the SELECTED icon. Its sheet
 * heights are MapZoomConfig values read once at construction.
 */
package app.schedule

import app.auth.TransportInteractor
import app.map.overlay.VehicleMapper
import app.map.overlay.VehicleMarkerMapper
import app.map.render.MapCameraState
import app.map.render.MapIconType
import app.map.render.MapZoomConfig
import app.map.render.SelectVehicleViewData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import com.yandex.mapkit.map.CameraPosition
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.model.Vehicle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

internal class VehiclePanelState(
    private val mapsInteractor: TransportInteractor,
    private val vehicleMapper: VehicleMarkerMapper,
    private val moveCamera: SingleLiveEvent<MapCameraState>,
    rm: ResourceHelper
) : MapPanel(R.id.vehiclePanel, rm) {

    /**
     * A null id stops both loaders; selectedRouteId starts at 0 and drives the route and path
     * requests and vehicleTransform.
     */
    private var selectedVehicleId: String? = null
    private var selectedRouteId: Long = 0L
    private var vehicleData: SelectVehicleViewData? = null

    private val vehicleSubject = SingleLiveEvent<SelectVehicleViewData>()

    /**
     * Holds at most one entry, the path of selectedRouteId, copied onto vehicleData by
     * refreshVehicle.
     */
    private var pathPointsByRoute = emptyMap<Long, List<PathPoint>>()
    /**
     * The running poll, disposed before a new one starts, so at most one poll runs.
     */
    private var loadSubscription: Disposable? = null

    private val vehicleDataMapper = VehicleMapper(rm)

    /**
     * Limits the camera move to the first data after each clear, so later polls don't pull the
     * camera back.
     */
    private var cameraCentered = false

    private val topInset = MapZoomConfig.showStationRouteZoom(rm)
    private val bottomInset = MapZoomConfig.busIconRouteZoom(rm)
    private val sideInset = MapZoomConfig.busTextRouteZoom(rm)

    // Resubscribes 30 seconds after each completion to keep polling the vehicle.
    private object ResubscribeDelay : Function<Observable<Any>, ObservableSource<*>> {
        override fun apply(it: Observable<Any>) = it.delay(30L, TimeUnit.SECONDS)
    }

    private fun centerCamera() {
        val data = vehicleData ?: return
        if (!cameraCentered) {
            cameraCentered = true
            moveCamera.postValue(
                    MapCameraState(
                            CameraPosition(data.point, currentHeight, 0.0f, 0.0f),
                            animationValue = 0.5f
                    )
            )
        }
    }

    private fun loadPathPoints() {
        // Needs a selected vehicle even though only the route id is requested.
        selectedVehicleId ?: return
        addDisposable {
            // Fetched once, without repeat; on arrival the path is attached and the vehicle poll
            // restarted, disposing the one reload began.
            mapsInteractor.getRoutePath(selectedRouteId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<PathPoint>> { pathPoints ->
                        pathPointsByRoute = mapOf(Pair(selectedRouteId, pathPoints))
                        refreshVehicle()
                        loadVehicleData()
                    }, EmptyConsumer())
        }
    }

    private fun loadVehicleData() {
        // Disposed before the id check, so a missing selection also stops a running poll.
        loadSubscription?.dispose()
        val id = selectedVehicleId ?: return
        val loader = Function3<Vehicle, Route, List<Arrival>, SelectVehicleViewData> { vehicle, route, arrivals ->
            vehicleDataMapper.fromVehicle(vehicle, route, arrivals)
        }
        // zip emits only after all three sources have emitted, pairing them in order; repeatWhen
        // resubscribes all three 30 seconds after completion, and an error ends the poll via
        // EmptyConsumer.
        val disposable = Observable.zip(
                mapsInteractor.getVehicle(id),
                mapsInteractor.getRoute(selectedRouteId),
                mapsInteractor.getVehicleArrivals(id),
                loader
        )
                .repeatWhen(ResubscribeDelay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<SelectVehicleViewData> { data ->
                    vehicleData = data
                    refreshVehicle()
                    centerCamera()
                }, EmptyConsumer())
        // Registered with the panel and also kept in loadSubscription, so the next call can
        // dispose it on its own.
        addDisposable { disposable }
        loadSubscription = disposable
    }

    private fun refreshVehicle() {
        vehicleData?.run {
            // Reattached on each refresh since each poll replaces vehicleData.
            routePath = pathPointsByRoute
        }
        // Posts null too when no data is held, as after selectRoute or reset.
        vehicleSubject.postValue(vehicleData)
    }

    fun selectVehicle(vehicle: VehicleViewData) {
        selectedVehicleId = vehicle.id
        selectedRouteId = vehicle.routeId
        // Seeds the panel from the map marker so data is shown before the first poll result.
        vehicleData = vehicleDataMapper.fromMapVehicle(vehicle)
    }

    fun selectRoute(vehicleId: String, routeId: Long) {
        selectedVehicleId = vehicleId
        selectedRouteId = routeId
        // Nothing is shown until the poll delivers, and routeTransform passes every station
        // through.
        vehicleData = null
    }

    fun getVehicleSubject(): SingleLiveEvent<SelectVehicleViewData> {
        return vehicleSubject
    }

    override fun getStatusFor(vehicle: VehicleViewData): VehicleViewData.IconsSet? {
        // Only the selected vehicle gets an icon set; others get null, which PanelStateStack
        // returns as is when this panel is on top.
        return if (selectedVehicleId == vehicle.id)
            vehicleMapper.buildIcon(MapIconType.SELECTED, vehicle)
        else
            null
    }

    /**
     * Fixed values from construction, independent of any offset.
     */
    override val peekHeight get() = topInset

    override val expandedHeight get() = bottomInset

    override val fullHeight get() = sideInset

    override val routeTransform: ((Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData>)? get() {
        return { data: Map<Long, StationMapViewData> ->
            vehicleData?.route?.let { route ->
                val fitRoute = mutableMapOf<Long, StationMapViewData>()
                data.forEach {
                    if (route.stations.map { it.id }.contains(it.key)) {
                        fitRoute[it.key] = it.value
                    }
                }
                fitRoute
            } ?: data
        }
    }

    override val vehicleTransform: ((Map<String, VehicleViewData>) -> Map<String, VehicleViewData>)? get() {
        return { data: Map<String, VehicleViewData> ->
            val routeId = selectedRouteId
            val result = mutableMapOf<String, VehicleViewData>()
            data.forEach {
                val vehicle = it.value
                if (vehicle.routeId == routeId)
                    result[it.key] = it.value
            }
            result
        }
    }

    override fun reset() {
        super.reset()
        // Selected ids are kept, so a later reload polls the same vehicle again.
        vehicleData = null
        pathPointsByRoute = emptyMap()
        vehicleSubject.postValue(null)
    }

    override fun clear() {
        super.clear()
        // Lets the next data after a pause recentre the camera.
        cameraCentered = false
    }

    override fun reload() {
        super.reload()
        // Cached data is posted first; the poll and path load start together, and centerCamera
        // moves only if data was already cached.
        refreshVehicle()
        loadVehicleData()
        loadPathPoints()
        centerCamera()
    }

    override fun onShown() {
        // Height is applied before super.onShown, as in the station panel.
        updateHeight(currentHeight)
        super.onShown()
        notifyVisibility(false)
    }
}
