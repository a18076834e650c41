/*
 * Keeps the routes the user has picked and uses them to decide which vehicles the map shows. On
 * construction it loads routes from the interactor once, drops repeated names, maps them to view
 * data, sorts them by number and replays that list through a subject. Search queries run against
 * the replayed list and post their matches to searchResults. Selecting or deselecting a route
 * updates selectedRoutesLive, and filterVehicles keeps only vehicles whose normalized route name
 * matches a selected one. Turning active off clears the selection, and cancelSubscription disposes
 * the pending load and search.
 */
package mapfilter

import androidx.lifecycle.MutableLiveData
import app.auth.TransportInteractor
import app.map.render.VehicleViewData
import app.routes.RouteMapper
import app.routes.RouteSearch
import app.util.EmptyConsumer
import app.util.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import ui.viewdata.RouteViewData

/**
 * Фильтр отображения маршрутов
 *
 * @property mapsInteractor интерактор для получения маршрутов
 */
class RouteFilter(private val mapsInteractor: TransportInteractor, rm: ResourceHelper) {

    private val disposables = CompositeDisposable()

    /**
     * Replays emitted route lists to late subscribers, so a search started after loading finished
     * still receives the routes.
     */
    private val routesSubject = ReplaySubject.create<List<RouteViewData>>()

    private var searchDisposable: Disposable? = null

    /**
     * Выбранные маршруты
     */
    val selectedRoutesLive = MutableLiveData<List<RouteViewData>>()

    /**
     * Найденные маршруты
     */
    val searchResults = MutableLiveData<List<RouteViewData>>()

    private val routeMapper = RouteMapper(rm)

    private val vehicleMapper = RouteSearch()

    /**
     * While false, filterVehicles returns an empty map whatever is selected.
     */
    val enabled = AtomicBoolean(true)

    /**
     * Активен ли фильтр
     * Если фильтр неактивен, то отображаются любые маршруты
     */
    var active: Boolean = false
        set(value) {
            field = value
            if (!field) {
                resetSelection()
            }
        }

    private val selectedRoutes = CopyOnWriteArrayList<RouteViewData>()

    init {
        loadRoutes()
    }

    private fun addSubscription(block: () -> Disposable) {
        disposables.add(block())
    }

    private fun resetSelection() {
        selectedRoutes.clear()
        // The same list instance is posted each time, so observers see later changes made to it.
        selectedRoutesLive.value = selectedRoutes
    }

    private fun matchesSelected(routeNumberPlate: String): Boolean {
        // Only the first word counts: a selected "10-K night" and a vehicle route "10K" both
        // normalize to "10k" and match.
        return selectedRoutes.map { normalizeKey(it.name) }.contains(normalizeKey(routeNumberPlate))
    }

    private fun normalizeKey(key: String): String {
        return normalizeName(key.split(" ").firstOrNull() ?: key)
    }

    private fun normalizeName(name: String): String {
        return name.trim().toLowerCase(Locale.getDefault()).replace("[()+-]".toRegex(), "")
    }

    private fun searchRoutes(query: String) {
        addSubscription {
            // Each search subscribes anew to the replayed routes, and its disposable is kept so
            // the next query can drop it.
            routesSubject
                .map { routes -> vehicleMapper.search(routes, query) { it.name } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ carrierList ->
                    searchResults.value = carrierList
                }, EmptyConsumer())
                .also { searchDisposable = it }
        }
    }

    private fun loadRoutes() {
        addSubscription {
            mapsInteractor.getRoutes()
                .map { routes ->
                    val uniqueCheck = HashSet<String>()
                    // uniqueCheck.add returns false for a name already seen, so only the first
                    // route with each name survives.
                    routes
                        .filter { route -> uniqueCheck.add(route.name) }
                        .map { route -> routeMapper.toInfo(route) }
                        .sortedWith(RouteNumberComparator())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Delivered on the main thread; searches already subscribed receive this list
                    // as it arrives.
                    routesSubject.onNext(it)
                }, EmptyConsumer())
        }
    }

    /**
     * Отменить подписку
     */
    fun cancelSubscription() {
        disposables.clear()
    }

    /**
     * Снять выбор с маршрута
     */
    fun deselectRoute(route: RouteViewData) {
        selectedRoutes.remove(route)
        selectedRoutesLive.value = selectedRoutes
    }

    /**
     * Поиск
     * Результаты можно получить из [searchResults]
     */
    fun search(query: String) {
        // Removing from the CompositeDisposable also disposes the previous search, so results from
        // an older query stop arriving.
        searchDisposable?.let { disposables.remove(it) }
        // Blank or whitespace-only queries clear the results instead of searching.
        if (query.trim().isEmpty()) {
            searchResults.value = emptyList()
        } else {
            searchRoutes(query)
        }
    }

    /**
     * Выбрать маршрут для отображения
     */
    fun selectRoute(route: RouteViewData) {
        // Adding the same route twice keeps two entries, and deselectRoute removes only one of
        // them.
        selectedRoutes.add(route)
        selectedRoutesLive.value = selectedRoutes
    }

    /**
     * Фильтрация транспорта по выбранным маршрутам
     */
    fun filterVehicles(vehicles: Map<String, VehicleViewData>): Map<String, VehicleViewData> {
        return when {
            !enabled.get() -> {
                emptyMap()
            }
            // No selection means no filtering, so every vehicle passes.
            selectedRoutes.isEmpty() -> vehicles
            else -> {
                vehicles.filterValues { matchesSelected(it.routeName) }
            }
        }
    }

    class RouteNumberComparator<T> : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int {
            // Non-digits are stripped and the remaining numbers compared, so "7A" (7) sorts before
            // "12" (12). Names without digits give null, which compareValues places first.
            return compareValues(
                Regex("\\D+").replace((lhs as RouteViewData).name, "").toIntOrNull(),
                Regex("\\D+").replace((rhs as RouteViewData).name, "").toIntOrNull()
            )
        }
    }
}
