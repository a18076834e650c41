/*
 * Moxy view contract for the partner map screen: by default the latest call of each command is
 * kept and replayed to a reattached view, while stops, empty state and camera moves run only on an
 * attached view.
 */
package app.partner2

import com.google.android.gms.maps.CameraUpdate
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import partner.PartnerMapViewData

@StateStrategyType(AddToEndSingleStrategy::class)
interface MapView2 : MvpView {
    fun showRoute(clusterMarker: ClusterMarker, data: PartnerMapViewData)

    @StateStrategyType(SkipStrategy::class)
    fun showStops(stops: MutableList<ClusterMarker>)

    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showEmptyState()

    @StateStrategyType(SkipStrategy::class)
    fun moveCamera(update: CameraUpdate, position: Float)
}
