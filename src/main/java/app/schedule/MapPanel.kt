/*
 * Base type for panels over the map. It holds height values read from the zoom config, an enabled
 * flag, an optional visibility listener and a shared set of Rx subscriptions. clear drops the
 * listener and disposes the subscriptions, and reset just calls clear. show reloads, then reports
 * the enabled flag to the listener. Subclasses must supply route and vehicle transforms, which may
 * be null.
 */
package app.schedule

import app.map.render.MapZoomConfig
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.util.ResourceHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MapPanel(val panelId: Int, rm: ResourceHelper) {

    open val peekHeight: Float = MapZoomConfig.showStationsZoom(rm)
    open val expandedHeight: Float = MapZoomConfig.busIconZoom(rm)
    open val fullHeight: Float = MapZoomConfig.busTextZoom(rm)

    protected var currentHeight: Float = MapZoomConfig.targetZoom(rm)

    open fun updateHeight(height: Float) {
        currentHeight = height
    }

    open fun isInteractive() = false

    open fun reset() {
        clear()
    }

    open fun clear() {
        visibilityListener = null
        // CompositeDisposable.clear disposes every subscription added through addDisposable but
        // leaves the container usable, so the panel can subscribe again later.
        disposables.clear()
    }

    open fun reload() {}

    open fun onShown() {
        reload()
    }

    open fun show() {
        reload()
        notifyVisibility(enabled)
    }

    protected fun notifyVisibility(enabled: Boolean) {
        visibilityListener?.invoke(enabled)
    }

    open fun getStatusFor(vehicle: VehicleViewData): VehicleViewData.IconsSet? = null

    abstract val routeTransform: ((Map<Long, StationMapViewData>) -> Map<Long, StationMapViewData>)?

    abstract val vehicleTransform: ((Map<String, VehicleViewData>) -> Map<String, VehicleViewData>)?

    private val disposables = CompositeDisposable()

    /**
     * The lambda runs right away, and its Disposable is tracked so that clear or reset can stop
     * it.
     */
    protected open fun addDisposable(action: () -> Disposable) {
        disposables.add(action())
    }

    var visibilityListener: ((Boolean) -> Unit)? = null

    var enabled = false
}
