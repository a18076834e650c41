/*
 * Drives the station panel: setStation builds the selected-station data, and reload republishes it
 * and polls that station's arrivals, filling routesData and posting through stationSubject. When
 * shown, it posts a camera move to the station using the current height as zoom. It narrows map
 * vehicles to routes serving the station and leaves station filtering to other panels.
 */
package app.schedule

import app.auth.TransportInteractor
import app.map.overlay.StationMapper
import app.map.overlay.VehicleIconCache
import app.map.render.MapCameraState
import app.map.render.StationFullViewData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.routes.RouteMapper
import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent
import com.yandex.mapkit.map.CameraPosition
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit
import ru.lorririx.volga.R
import ru.lorririx.volga.model.ArrivalRoute
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal class StationPanelState(
    private val mapsInteractor: TransportInteractor,
    private val iconProvider: VehicleIconCache,
    private val moveCamera: SingleLiveEvent<MapCameraState>,
    rm: ResourceHelper
) : MapPanel(R.id.stationPanel, rm) {

    /**
     * Null until setStation and after reset; then nothing is posted and no vehicles pass the
     * filter.
     */
    private var stationData: StationFullViewData? = null

    private val stationSubject = SingleLiveEvent<StationFullViewData>()

    private val stationMapper = StationMapper()
    private val routeMapper = RouteMapper(rm)

    private fun loadRoutes(stationId: Long) {
        // Resubscribed 30 seconds after each completion through RetryDelay; an error goes to
        // EmptyConsumer and, as in any Rx chain, ends the polling.
        addDisposable {
            mapsInteractor.getStationArrivals(stationId)
                    .repeatWhen(RetryDelay)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<ArrivalRoute>> { arrivals ->
                        stationData?.run {
                            // After reset stationData is null, so late arrivals are dropped and
                            // refreshStation posts nothing.
                            routesData = routeMapper.mapRoutes(arrivals, stationId)
                        }
                        refreshStation()
                    }, EmptyConsumer())
        }
    }

    private fun refreshStation() = stationData?.let {
        stationSubject.postValue(it)
    }

    private fun moveCameraToStation() {
        val data = stationData ?: return
        moveCamera.postValue(
                MapCameraState(
                        CameraPosition(data.station.point, currentHeight, 0.0f, 0.0f),
                        animationValue = 0.5f
                )
        )
    }

    /**
     * Null, so PanelStateStack skips this panel when choosing the station filter.
     */
    override val routeTransform: ((Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData>)? = null

    override val vehicleTransform: ((Map<String, VehicleViewData>) -> Map<String, VehicleViewData>)? get() {
        // A new lambda on each access, reading stationData when invoked. Example: routes 5 and 7
        // with vehicles on routes 5 and 9 keep only the route 5 vehicle; with no routes loaded the
        // result is empty.
        return { data: Map<String, VehicleViewData> ->
            val stationRoutes = arrayListOf<Long>()
            stationData?.run {
                routesData?.forEach {
                    stationRoutes.add(it.id)
                }
            }
            val result = mutableMapOf<String, VehicleViewData>()
            data.forEach {
                if (stationRoutes.contains(it.value.routeId)) {
                    result[it.key] = it.value
                }
            }
            result
        }
    }

    fun setStation(station: StationMapViewData) {
        // Only builds the data; nothing loads or posts until reload.
        val iconSet = stationMapper.withProvider(station, iconProvider.getStationSelectedIcon())
        stationData = StationFullViewData(iconSet)
    }

    override fun reset() {
        super.reset()
        stationData = null
        stationSubject.postValue(null)
    }

    override fun reload() {
        super.reload()
        // Republishes the cached station before the arrivals request starts.
        refreshStation()
        val data = stationData ?: return
        loadRoutes(stationId = data.station.id)
    }

    override fun onShown() {
        // Height is applied before super.onShown and the camera move.
        updateHeight(currentHeight)
        super.onShown()
        moveCameraToStation()
        notifyVisibility(false)
    }

    override fun show() {
        super.show()
        notifyVisibility(false)
        moveCameraToStation()
    }

    fun getStationSubject(): SingleLiveEvent<StationFullViewData> {
        return stationSubject
    }

    companion object {

        // Resubscribes 30 seconds after each completion to keep the arrivals fresh.
        private object RetryDelay : Function<Observable<Any>, ObservableSource<*>> {
            override fun apply(it: Observable<Any>) = it.delay(30L, TimeUnit.SECONDS)
        }
    }
}
