/*
 * Loads the stations of the first non-empty ride's route and publishes them through the routes
 * LiveData, optionally marking the ride's current station.
 */
package ride.pricing

import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.RideInteractor
import app.routes.RouteMapper
import app.ui2.AuthViewModel
import app.util.ResourceHelper
import javax.inject.Inject
import ru.lorririx.volga.model.Route
import ui.viewdata.StationViewData

class RoutePresenter @Inject constructor(
    authInteractor: AuthInteractor,
    private val interactor: RideInteractor,
    rm: ResourceHelper
) : AuthViewModel(authInteractor) {

    val routes = MutableLiveData<List<StationViewData>>()
    private val routeFormatter = RouteMapper(rm)

    fun loadRoutes(withoutStation: Boolean) {
        execute {
            interactor.getNonEmptyRides()
                .map { rides ->
                    val ride = rides.firstOrNull()
                    // An empty ride list falls back to an empty Route, so the mapping still runs.
                    val route = ride?.route ?: Route()
                    if (withoutStation) {
                        routeFormatter.toInfo(route)
                    } else {
                        // A missing ride or current station passes null as the station id.
                        routeFormatter.toInfo(route, ride?.currentStation?.id)
                    }
                }
                .map { it.stations }
                .subscribe({ routes.postValue(it) }, errorConsumer)
        }
    }
}
