/*
 * Shows route search results in a map bottom panel and keeps a back-stack of panel states. Each
 * state pairs plate data, path data and a modal flag. setState stores a state and applyState posts
 * it to the LiveData fields, sets visibility and fits the camera to the path. onShown builds a
 * fresh state from search history, while showModalPlates and reloadPlatesWithMode push new states
 * so isInteractive can pop back to earlier ones. reload starts a repeating refresh that rewrites
 * plates in place, and the map layers are filtered to the ids in the current path data.
 */
package app.schedule

import androidx.lifecycle.MutableLiveData
import app.auth.RouteSearchInteractor
import app.map.overlay.PathResultMapper
import app.map.overlay.PathViewMapper
import app.map.overlay.RouteBounds
import app.map.overlay.VehicleIconCache
import app.map.render.MapCameraState
import app.map.render.MapZoomConfig
import app.map.render.RouteQuery
import app.map.render.SearchPathViewData
import app.map.render.SearchPlateViewData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Stack
import java.util.concurrent.TimeUnit
import ru.lorririx.volga.R

class PathPanelPresenter(private val moveCamera: SingleLiveEvent<MapCameraState>,
                         private val searchInteractor: RouteSearchInteractor,
                         iconProvider: VehicleIconCache,
                         rm: ResourceHelper)
    : MapPanel(R.id.pathPanel, rm) {
    /**
     * The filter reads the ids from current on every call, so the station layer follows state
     * changes without being rebuilt.
     */
    override val routeTransform: (Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData>
        get() = stationFilter

    override val vehicleTransform: (Map<String, VehicleViewData>) -> Map<String, VehicleViewData>
        get() = vehicleFilter

    /**
     * When showModal is true, applying this snapshot only updates plates and visibility and leaves
     * paths and camera as they were.
     */
    private data class Data(val plateData: SearchPlateViewData,
                            val pathData: SearchPathViewData,
                            val showModal: Boolean = false)

    /**
     * These zoom values are mapped across names below: middleHeight backs fullHeight and
     * expandedHeight2 backs expandedHeight.
     */
    private val collapsedHeight = MapZoomConfig.showStationRouteZoom(rm)
    private val expandedHeight2 = MapZoomConfig.busIconRouteZoom(rm)
    private val middleHeight = MapZoomConfig.busTextRouteZoom(rm)

    private val iconFactory = PathResultMapper(iconProvider)
    private val panelDataFactory = PathViewMapper(rm)
    private val pathFactory = RouteBounds()

    val pathsLiveData = MutableLiveData<SearchPathViewData>()
    val platesLiveData = MutableLiveData<SearchPlateViewData>()
    val pathCommands = SingleLiveEvent<Unit>()

    private var titleData: RouteQuery = RouteQuery()
    /**
     * Entries are nullable because the first push saves current while it may still be null.
     */
    private val history = Stack<Data?>()
    private var current: Data? = null
    private var subscription: Disposable? = null

    /**
     * With no current state these are empty, so the filters hide every vehicle and station.
     */
    private fun pathIds(): List<Long> = current?.pathData?.filterRouteIds ?: emptyList()
    private fun stationIds(): List<Long> = current?.pathData?.filterStationIds ?: emptyList()

    private val vehicleFilter: (Map<String, VehicleViewData>) -> Map<String, VehicleViewData> = {
        it.filter { pathIds().contains(it.value.routeId) }
    }

    private val stationFilter: (Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData> = {
        it.filter { stationIds().contains(it.value.id) }
    }


    override val peekHeight: Float get() = collapsedHeight

    override val expandedHeight: Float get() = expandedHeight2

    override val fullHeight: Float get() = middleHeight

    /**
     * In the popping branch the current modal state is not saved either, so going back skips both
     * it and the dropped entry.
     */
    private fun pushState(b: Data) {
        // A modal state over a deep history replaces the last saved entry instead of adding one
        if (current?.showModal == true && history.size >= 3) {
            history.pop()
        } else {
            history.push(current)
        }
        setState(b)
        pathCommands.call()
    }

    private fun subscribeSearches() {
        // Disposing first keeps repeated reload calls from running several polling loops at once.
        subscription?.dispose()
        // Refreshes the searches one second after start and then every 30 seconds
        subscription = searchInteractor.refreshSearchHistory()
                .delaySubscription(1, TimeUnit.SECONDS)
                .repeatWhen { it.delay(30, TimeUnit.SECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the plates are refreshed and posted; paths and camera stay untouched.
                    updatePlates()
                    platesLiveData.postValue(current?.plateData)
                }, EmptyConsumer())
                .also { disposable -> addDisposable { disposable } }
    }

    private fun setState(b: Data) {
        current = b
        applyState()
    }

    /**
     * A state popped from history may hold stale plates, so going back rebuilds them from the
     * latest searches first.
     */
    private fun applyState(fromBack: Boolean = false) {
        if (fromBack) {
            updatePlates()
        }
        // A null state, including a null popped from history, posts nothing and leaves the panel
        // as it was.
        val local = current ?: return
        platesLiveData.postValue(local.plateData)
        notifyVisibility(local.showModal)
        if (!local.showModal) {
            pathsLiveData.postValue(local.pathData)
            // An empty path has no points to bound, so the camera is not moved.
            if (!local.pathData.path.isEmpty())
                moveCamera.postValue(MapCameraState(
                        boundingBox = pathFactory.calculateBounds(local.pathData.getPathPoints()),
                        animationValue = 0.2f))
        }
    }

    private fun updatePlates() {

        // The snapshot keeps its paths and modal flag and only its plates are replaced; current is
        // assigned directly, so nothing is posted here.
        val local = current ?: return
        addDisposable {
            searchInteractor.getSearchHistory().subscribe({
                val plateData = panelDataFactory.refreshPlate(
                        plateData = local.plateData,
                        searches = it)
                current = Data(plateData, local.pathData, local.showModal)
            }, EmptyConsumer())
        }
    }


    fun setTitleData(titleData: RouteQuery) {
        // Only later plate builds use this title; the plates already shown are not rebuilt.
        this.titleData = titleData
    }

    /**
     * Works as the back action: it returns true whenever history had an entry, even when that
     * entry is null.
     */
    override fun isInteractive(): Boolean {
        return if (!history.isEmpty()) {
            current = history.pop()
            applyState(true)
            true
        } else {
            false
        }
    }

    override fun reload() {
        super.reload()
        subscribeSearches()
    }

    /**
     * The fresh non-modal state goes through setState, not pushState, so history is not changed.
     */
    override fun onShown() {
        super.onShown()
        addDisposable {
            searchInteractor.getSearchHistory().subscribe({
                val plateData = panelDataFactory.buildPlate(titleData, it)
                val pathData = iconFactory.fromSearches(it)
                setState(Data(plateData, pathData))
            }, EmptyConsumer())
        }
    }

    override fun show() {
        // Applying before super.show lets the LiveData fields hold the current state when the
        // panel appears.
        applyState()
        super.show()
    }

    fun showModalPlates() {
        // This needs an existing state, because the new modal plates keep its paths and its
        // selected path id.
        val local = current ?: return
        addDisposable {
            searchInteractor.getSearchHistory()
                    .subscribe({
                        val plateData = panelDataFactory
                                .buildPlateWithSelection(titleData,
                                        it,
                                        local.plateData.selectedPathId)
                        pushState(Data(plateData, local.pathData, true))
                    }, EmptyConsumer())
        }
    }

    fun reloadPlatesWithMode(mode: Int) {
        addDisposable {
            searchInteractor.getSearchHistory()
                    .subscribe({
                        val plateData = panelDataFactory
                                .buildSingleVariantPlate(titleData,
                                        it,
                                        mode)
                        // Plates and paths are both built for the chosen mode, and pushing the
                        // result lets back return to the earlier view.
                        val pathData = iconFactory.fromSearchAt(it, mode)
                        pushState(Data(plateData, pathData))
                    }, EmptyConsumer())
        }
    }

    companion object

}
