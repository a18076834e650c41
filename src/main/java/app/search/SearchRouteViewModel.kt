/*
 * Drives the route search screen. It turns typed queries into debounced address searches, filters
 * preloaded stops by name in route mode, shows suggestion history for an empty query, and returns
 * a chosen place or the device location as the screen's result. Queries enter through search,
 * which uses searchMode and query length to pick a path, and every path posts into the results
 * LiveData. Stops are loaded once at construction into routesSubject. The address stream is
 * subscribed in init and disposed in onCleared.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import app.auth.LocationInteractor
import app.auth.RouteSearchInteractor
import app.auth.TransportInteractor
import app.dialog.SettingsPromptDialog
import app.model.Place
import app.model.PlaceItem
import app.model.Stop
import app.nav.DialogLaunchData
import app.permission2.PermissionChecker
import app.permission2.PermissionRequester
import app.permission2.PermissionResult
import app.routes.RouteSearch
import app.routes2.RouteGrouper
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.ResourceHelper
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.location.LocationListener
import com.yandex.mapkit.location.LocationStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.Route
import ru.lorririx.volga.ui.searchroute.SearchRouteActivity

class SearchRouteViewModel @Inject constructor(
        private val interactor: RouteSearchInteractor,
        private val mapsInteractor: TransportInteractor,
        private val locationInteractor: LocationInteractor,
        private val permissionInteractor: PermissionRequester,
        private val rm: ResourceHelper
) : BaseViewModel2() {

    /**
     * Holds only the address search subscription; other subscriptions are passed to execute.
     */
    private var searchDisposable: Disposable? = null

    private val querySubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Replay keeps the grouped stops, so a searchRoutes call made after loading still receives
     * them.
     */
    private val routesSubject: ReplaySubject<List<Stop>> = ReplaySubject.create()
    private val resultsLiveData: MutableLiveData<List<Place>> = MutableLiveData()
    val results: MutableLiveData<List<Place>>
        get() = resultsLiveData

    private val routeMapper = RouteGrouper()
    private val searchFilter = RouteSearch()

    /**
     * An empty box is used when no map area is known; the box goes with every address search.
     */
    private var visibleArea = BoundingBox()
    private var searchQuery = ""
    /**
     * In this class, value 2 means route mode and any other value means address search.
     */
    private var searchMode = 0

    /**
     * The address stream must be subscribed before search pushes queries, because a PublishSubject
     * drops values that arrive before it has a subscriber.
     */
    init {
        observeStations()
        loadRoutes()
    }

    private fun loadRoutes() {
        execute {
            // zip waits until both routes and locations have emitted, then groups them into stops.
            Observable.zip(
                    mapsInteractor.getRoutes(),
                    locationInteractor.loadLocations(),
                    BiFunction<List<Route>, List<Location>, List<Stop>> { routes, locations ->
                        routeMapper.groupRoutes(routes, locations)
                    }
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        routesSubject.onNext(it)
                    }, EmptyConsumer())
        }
    }

    private fun requestLocation() {
        showProgress()
        // requestSingleUpdate asks for one fix, and that fix is launched as a PlaceItem labelled
        // with the my-location string.
        val manager = MapKitFactory.getInstance().createLocationManager()
        manager.requestSingleUpdate(object : LocationListener {
            override fun onLocationUpdated(location: com.yandex.mapkit.location.Location) {
                hideProgress()
                PlaceItem(rm.getString(R.string.my_location_label), latitude = location.position.latitude, longitude = location.position.longitude)
                        .also { launchRoute(it) }
            }

            override fun onLocationStatusUpdated(status: LocationStatus) {
            }
        })
    }

    private fun showLocationSettingsDialog() {
        val dlg = SettingsPromptDialog.newInstance(R.string.location_settings_dlg_title, R.string.location_settings_dlg_message)
        dialogEvents.postValue(DialogLaunchData(dlg, "tag_dlg_settings"))
    }

    private fun observeStations() {
        searchDisposable = createStationsStream()
                .subscribe({
                    // Results are dropped if the query stopped qualifying while the search ran,
                    // for example after it was cut to one character. In that case an empty list
                    // clears the old matches. An empty query posts nothing here, so the
                    // suggestions posted by loadSuggestions stay.
                    if (isQueryValid()) {
                        results.postValue(it)
                    } else if (searchQuery.isNotEmpty()){
                        results.postValue(listOf())
                    }
                }, EmptyConsumer())
    }

    private fun createStationsStream(): Observable<List<PlaceItem>> {
        // With the 300 ms debounce, typing "ka" and then "kaz" within 300 ms sends only "kaz".
        // switchMap drops the previous search when a new query arrives, so late results never
        // replace newer ones. Errors become an empty stream, so the outer stream keeps running for
        // later queries.
        return querySubject.debounce(TIMEOUT, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap {
                    // Progress is shown when each request starts and hidden on its first result or
                    // an error.
                    interactor.searchAddresses(it, visibleArea).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { showProgress() }
                            .doOnNext { hideProgress() }
                            .doOnError { hideProgress() }
                            .onErrorResumeNext(Observable.empty<List<PlaceItem>>())
                }
    }

    private fun launchRoute(item: Place) {
        setResult(SearchRouteActivity.toResultIntent(item))
    }

    fun requestLocationPermission(service: PermissionChecker) {
        execute {
            permissionInteractor.request(PermissionChecker.getLocationPermissions(), service)
                    .subscribe({
                        when (it) {
                            PermissionResult.GRANTED_NEW, PermissionResult.GRANTED_ALREADY ->
                                requestLocation()
                            PermissionResult.SETTINGS -> showLocationSettingsDialog()
                            else -> {
                            }
                        }
                    }, EmptyConsumer())
        }
    }

    /**
     * Stores the new mode and area, then reruns the current query so the results match them.
     */
    fun updateSearchArea(searchMode: Int, cords: MapAreaCords?, currentSearchQuery: String) {
        this.searchMode = searchMode
        visibleArea = cords?.toBoundingBox() ?: BoundingBox()
        search(currentSearchQuery)
    }

    fun search(query: String) {
        searchQuery = query
        // mode 2 filters the loaded routes instead of searching addresses
        when  {
            // Examples: mode 0 with "ab" runs an address search, mode 0 with "" loads suggestions,
            // and mode 0 with "a" posts an empty list. In mode 2, any query, including an empty
            // one, filters the stops.
            isQueryValid() ->  querySubject.onNext(query)

            searchMode == 2 && query.length >= 0 -> searchRoutes(query)

            searchMode != 2 && query.isEmpty() -> loadSuggestions()

            else -> resultsLiveData.postValue(listOf())
        }
    }

    fun chooseItem(item: Place) {
        // A zero latitude or longitude is treated as missing coordinates, so the interactor
        // resolves them before the route is launched. Failures go to errorConsumer.
        if (item is PlaceItem && (item.getLatitude() == 0.0 || item.getLongitude() == 0.0)) {
            execute {
                interactor.obtainCoordinates(item)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showProgress() }
                        .doAfterTerminate { hideProgress() }
                        .subscribe({
                            launchRoute(it)
                        }, errorConsumer)
            }
        } else {
            launchRoute(item)
        }
    }

    private fun isQueryValid() = searchMode != 2 && searchQuery.length >= QUERY_MIN_LEN

    private fun searchRoutes(query: String) {
        execute {
            // routesSubject replays the stops loaded at startup, or emits them once loaded, and
            // each list is filtered by name against the query.
            routesSubject
                    .map { items -> searchFilter.search(items, query) { it.name } }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        results.postValue(it)
                    }, EmptyConsumer())
        }
    }

    private fun loadSuggestions() {
        execute {
            interactor.getSuggestionHistory()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        results.postValue(it)
                    }, EmptyConsumer())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only the address stream is disposed here; other subscriptions were handed to execute.
        searchDisposable?.dispose()
    }

    companion object {
        /**
         * TIMEOUT is the debounce delay in milliseconds, and QUERY_MIN_LEN is the fewest
         * characters that start an address search.
         */
        const val TIMEOUT = 300L
        const val QUERY_MIN_LEN = 2
    }
}
