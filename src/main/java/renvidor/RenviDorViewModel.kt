/*
 * Loads routes, groups them by vehicle type key, and exposes the list of keys with the chosen key,
 * plus the routes under that key filtered by a name query. Each load or type change pushes the
 * current group into a replay subject. Each search subscribes to that subject, filters every list
 * it receives on an io thread and writes the result to routesLive on the main thread. Tapping a
 * route navigates with the ids of all same-named routes in the current group and the tapped
 * route's place among them.
 */
package renvidor

import app.support.AnalyticsReporter
import androidx.lifecycle.MutableLiveData
import app.ui2.BaseViewModel2
import app.auth.TransportInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import app.routes.RouteMapper
import app.nav.Screen
import app.util.EmptyConsumer
import app.util.ResourceHelper
import javax.inject.Inject
import ui.viewdata.RouteViewData

class RenviDorViewModel @Inject constructor(
    private val mapsInteractor: TransportInteractor,
    private val analytics: AnalyticsReporter,
    rm: ResourceHelper) : BaseViewModel2() {

    private val routeMapper = RouteMapper(rm)
    /**
     * Keys are vehicle type values, not positions; the map stays empty until loadRoutes succeeds.
     */
    private var routesByType: Map<Int, List<RouteViewData>> = emptyMap()
    // Vehicle type key of routesByType that is currently shown
    private var selectedIndex: Int = 0
    private val typeSelection = MutableLiveData<Pair<List<Int>, Int>>()
    val typeSelectionLive get() = typeSelection

    /**
     * Replays every list pushed so far, so a subscription made after a load still receives the
     * current group, as the last item.
     */
    private val routesSubject = ReplaySubject.create<List<RouteViewData>>()
    val routesLive = MutableLiveData<List<RouteViewData>>()

    private fun filterRoutes(query: String) {
        execute {
            // Matching is a case-sensitive substring test on name; an empty query passes each list
            // through unchanged.
            routesSubject
                    .map { list -> if (query.isNotEmpty()) list.filter { route -> route.name.contains(query) } else list }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({ list -> routesLive.value = list }, EmptyConsumer()) 
        }        
    }

    private fun getRouteIdsByName(route: RouteViewData): List<Long> {
        // For example, if ids 5 and 9 are both named "12" in the current group, the result is [5,
        // 9]. A key with no group gives an empty list.
        return routesByType[selectedIndex]?.filter { it.name == route.name }?.map { it.id } ?: emptyList()
    }
   
    private fun loadRoutes() {
        execute {
            mapsInteractor.getRoutes()
                    .map { routes -> routeMapper.groupByVehicleType(routes) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doOnTerminate { hideProgress() }
                    .subscribe({fetched ->
                        routesByType = fetched
                        // With no groups, this falls back to key 0, which then maps to no routes.
                        selectedIndex = fetched.keys.firstOrNull() ?: 0
                        publishSelection()
                    }, errorConsumer)
        }
    }

    private fun publishSelection() {
        typeSelection.value = routesByType.keys.toList() to selectedIndex
        // A missing key pushes an empty list, so the previously shown routes are replaced rather
        // than kept.
        routesSubject.onNext(routesByType[selectedIndex] ?: emptyList())
    }

    fun onScreenOpened() {
        loadRoutes()     
        search("")
        analytics.logEvent("blind_routes_list_screen_open")
    }

    fun onRouteClicked(route: RouteViewData) {
        val routeIds = getRouteIdsByName(route)
        // indexOf gives the clicked route's place, for example 1 for id 9 in [5, 9]. It gives -1
        // if the route is not in the current group.
        navigateTo(Screen.BlindRouteScreen(routeIds, routeIds.indexOf(route.id)))
    }

    fun search(query: String) {
        filterRoutes(query)
    }

    fun selectVehicleType(index: Int) {
        // The argument is stored as a key of routesByType, not as a list position.
        selectedIndex = index
        publishSelection()
    }
}
