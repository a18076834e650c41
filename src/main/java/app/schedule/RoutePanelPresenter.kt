/*
 * Shows a map panel for one or more routes. loadRoutes fetches each id in routeIds together with
 * its path, then either lists every route or selects the only one. Each state is a Data snapshot
 * held in current. applyCurrent pushes that snapshot to the LiveEvents, moves the camera and
 * restarts polling of vehicles and arrivals when a single route is shown. Picking a route from the
 * list pushes the list state onto history so isInteractive can step back to it, and the station
 * and vehicle transforms limit map data to the routes in current.
 */
package app.schedule

import app.auth.TransportInteractor
import app.map.overlay.RouteBounds
import app.map.render.MapCameraState
import app.map.render.MapZoomConfig
import app.map.render.RoutePlateViewData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.routes.RouteMapper
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.Stack
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Arrival
import ru.lorririx.volga.model.ArrivalRoute
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Vehicle
import app.model.SearchRouteResult

class RoutePanelPresenter(
    private val mapsInteractor: TransportInteractor,
    private val moveCamera: SingleLiveEvent<MapCameraState>,
    rm: ResourceHelper
) : MapPanel(R.id.routePanel, rm) {

    /**
     * Kept separately so refreshSubscriptions can dispose the previous route's polling before it
     * starts new polling.
     */
    private var vehiclesDisposable: Disposable? = null
    private var routesDisposable: Disposable? = null

    /**
     * State on screen. It is null before the first load and after reset, and then both filters
     * drop every station and vehicle.
     */
    private var current: Data? = null
    val plateData = SingleLiveEvent<RoutePlateViewData?>()
    val vehicles = SingleLiveEvent<List<Vehicle>>()
    val paths = SingleLiveEvent<Map<Long, List<PathPoint>>>()

    private var routeIds = listOf<Long>()
    private var routes = listOf<SearchRouteResult>()
    /**
     * Earlier states. A null can be pushed when nothing was current, and popping it restores that
     * empty state.
     */
    private val history = Stack<Data?>()
    private val boundsCalculator = RouteBounds()
    private val routeFormatter = RouteMapper(rm)

    /**
     * Polls arrivals and resubscribes 30 seconds after each completion. An error goes to
     * EmptyConsumer, which ends the polling.
     */
    private fun loadArrivals(routeId: Long) = mapsInteractor
        .getRouteArrivals(routeId)
        .repeatWhen(RouteRepeatDelay)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ applyArrivals(it) }, EmptyConsumer())

    private fun loadVehicles(routeId: Long) = mapsInteractor
        .fetchVehiclesForRoute(routeId)
        .repeatWhen(VehicleRepeatDelay)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ vehicles.value = it }, EmptyConsumer())

    /**
     * Builds one source per id, in routeIds order, each pairing the formatted route with its path.
     * The i-th zipped result therefore belongs to the i-th id.
     */
    private fun getRoutes() = routeIds.fold(ArrayList<Observable<SearchRouteResult>>(routeIds.size)) { list, id ->
        list.add(
            Observable.zip(
                mapsInteractor.getRoute(id), mapsInteractor.getRoutePath(id),
                BiFunction { r, d -> SearchRouteResult(routeFormatter.toInfo(r), d) })
        )
        list
    }

    /**
     * The previous state must be pushed before it is replaced, so that isInteractive (back) can restore
     * it.
     */
    private fun setState(s: Data, pushHistory: Boolean) {
        if (pushHistory) history.push(current)
        current = s
        applyCurrent()
        notifyVisibility(false)
    }

    private fun loadRoutes() {
        notifyVisibility(false)
        plateData.value = null
        if (routeIds != null) addDisposable {
            // zip waits for every route to emit, so a single failing route drops the whole result.
            Observable.zip(getRoutes(), RouteResultsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showRoutes(it)
                }, EmptyConsumer())
        }
    }

    private fun zoomToPath(list: List<PathPoint>) {
        if (list.isNotEmpty()) {
            val box = boundsCalculator.calculateBounds(list, 0.1f)
            moveCamera.value = MapCameraState(boundingBox = box, animationValue = 0.5f)
        }
    }

    private fun showRoutes(results: List<SearchRouteResult>) {
        routes = results
        // More than one result shows the list without recording history. Exactly one is selected
        // directly, and none leaves the panel empty.
        if (results.size > 1) {
            showMultipleRoutes(results)
        } else results.firstOrNull()?.let { selectRoute(it) }
    }

    private fun refreshSubscriptions() {
        vehiclesDisposable?.dispose()
        routesDisposable?.dispose()
        // Polling runs only for a single selected route. A plain list state clears the vehicles
        // instead.
        val s = current?.takeIf { !it.plateData.isPlain }
        if (s != null) {
            // Falls back to -1 when the plate holds no route.
            val routeId = s.plateData.routes.firstOrNull()?.id ?: -1L
            vehiclesDisposable = loadVehicles(routeId).also { disposable -> addDisposable { disposable } }
            routesDisposable = loadArrivals(routeId).also { disposable -> addDisposable { disposable } }
        } else vehicles.value = emptyList()
    }

    private val vehicleFilter: (Map<String, VehicleViewData>) -> Map<String, VehicleViewData> = { vehicles ->
        val ids = current?.plateData?.routes?.map { it.id } ?: emptyList()
        vehicles.filter { it.value.routeId in ids }
    }

    private val stationFilter: (Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData> = { stations ->
        val ids = current?.plateData?.routes?.flatMap { it.stations.map { it.id } } ?: emptyList()
        stations.filter { it.value.id in ids }
    }

    private fun applyArrivals(list: List<ArrivalRoute>) {
        // Keeps only the first arrival of each ArrivalRoute, so [a1, a2] and [b1] give [a1, b1].
        val arrivals = mutableListOf<Arrival>().apply {
            list.forEach {
                it.arrivals.firstOrNull()?.let {
                    add(it)
                }
            }
        }
        current?.plateData?.routes?.firstOrNull()?.let { route ->
            val routes = listOf(routeFormatter.applyArrivals(route, arrivals))
            val plain = current?.plateData?.isPlain ?: false
            val data = RoutePlateViewData(routes, plain)
            val paths = current?.paths ?: emptyMap()
            // Replaces current in place without pushing it onto history. The paths are carried
            // over unchanged, so the camera is not moved.
            current = Data(data, paths)
            plateData.value = current?.plateData
        }
    }

    override val routeTransform: ((Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData>)? get() = stationFilter
    override val vehicleTransform: ((Map<String, VehicleViewData>) -> Map<String, VehicleViewData>)? get() = vehicleFilter

    private fun applyCurrent() {
        current?.also { s ->
            plateData.value = s.plateData
            paths.value = s.paths
            // The camera fits the points of all routes together, not each route alone.
            if (s.paths.isNotEmpty()) zoomToPath(s.paths.values.flatten())
        }
        refreshSubscriptions()
    }

    private fun showMultipleRoutes(list: List<SearchRouteResult>) {
        // true marks the plate as plain, which turns off polling in refreshSubscriptions.
        val data = RoutePlateViewData(list.mapTo(ArrayList(list.size)) { it.route }, true)
        val pathData = list
            .map { Pair(it.route.id, it.path) }
            .toMap()
        val state = Data(data, pathData)
        setState(state, pushHistory = false)
    }

    private fun selectRoute(c: SearchRouteResult, savePrevious: Boolean = false) {
        val r = c.route
        val path = c.path
        // Reuses a path that is already loaded and fetches one only when it is empty.
        val thread = if (path.isNotEmpty()) Observable.just(path) else mapsInteractor.getRoutePath(r.id)
        addDisposable {
            thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val p = mapOf(r.id to it)
                        val data = RoutePlateViewData(listOf(r), false)
                        // savePrevious decides whether back returns to the route list.
                        setState(Data(data, p), savePrevious)
                    },
                    EmptyConsumer()
                )
        }
    }

    /**
     * index refers to routes from the last showRoutes call, and an index out of range throws.
     */
    fun selectRouteAt(index: Int) = selectRoute(routes[index], true)

    fun setRouteIds(ids: List<Long>) {
        routeIds = ids
    }

    /**
     * Pops one state and reapplies it, returning true while history had entries and false
     * otherwise.
     */
    override fun isInteractive(): Boolean =
        if (!history.isEmpty()) {
            current = history.pop()
            applyCurrent()
            true
        } else false

    override fun reset() {
        super.reset()
        current = null
        history.clear()
        routes = emptyList()
        plateData.value = null
        paths.value = emptyMap()
        vehicles.value = emptyList()
    }

    override fun reload() {
        super.reload()
        refreshSubscriptions()
    }

    override fun onShown() {
        // History from an earlier showing is discarded before the routes are reloaded.
        history.clear()
        super.onShown()
        loadRoutes()
    }

    override fun show() {
        super.show()
        applyCurrent()
    }

    /**
     * Snapshot of one panel state, with paths keyed by route id.
     */
    private data class Data(
        val plateData: RoutePlateViewData,
        val paths: Map<Long, List<PathPoint>>
    )

    override val peekHeight = MapZoomConfig.showStationRouteZoom(rm)
    override val fullHeight = MapZoomConfig.busTextRouteZoom(rm)
    override val expandedHeight = MapZoomConfig.busIconRouteZoom(rm)

}
