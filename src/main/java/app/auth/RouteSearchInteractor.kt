/*
 * Backs route search. It merges place suggestions with matching stations, resolves coordinates,
 * finds paths between two places and syncs the saved search history. Paths found by searchRoutes
 * are cut to the top results and stored as search results before they are emitted.
 * refreshSearchHistory re-fetches stored paths by id and lays the new data over them. Suggestion
 * history and history sync only use the repository for logged-in users; otherwise they emit an
 * empty list or complete at once.
 */
package app.auth

import app.data.AccountRepository
import app.data.TransportRepository
import app.data.YandexSuggestSource
import app.model.PlaceItem
import app.util.ResourceHelper
import com.yandex.mapkit.geometry.BoundingBox
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.SearchPathResult

class RouteSearchInteractor @Inject constructor(
        private val routesRepository: TransportRepository,
        private val suggestionRepo: YandexSuggestSource,
        private val authRepository: AccountRepository,
        private val rm: ResourceHelper
) {

    companion object {
        /**
         * Number of history suggestions requested per call.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * When the resource flag is off, this emits one empty list so the zip in searchAddresses still
     * yields a result made only of stations.
     */
    private fun searchSuggestions(query: String, box: BoundingBox): Observable<List<PlaceItem>> =
            if (rm.getBoolean(R.bool.address_search_enabled)) {
                suggestionRepo.suggest2(query, box)
            } else {
                Observable.just(emptyList())
            }

    /**
     * Keeps the order and length of list and swaps in fresh data for each matching pathId. Entries
     * only in list1 are dropped, and for duplicate ids in list1 the last one wins. For example,
     * ids [a,b] merged with [b'] give [a, b mapped with b'].
     */
    private fun mergeSearchResults(list: List<SearchPathResult>, list1: List<SearchPathResult>): List<SearchPathResult> {
        val map = list1.associateBy { it.pathId }
        val fullList = list.map {
            val newData = map[it.pathId]
            if (newData != null) {
                it.mapNewData(newData)
            } else {
                it
            }
        }
        return fullList
    }

    /**
     * zip pairs the n-th emission of each source, so a result appears only after both have
     * emitted. Only the station search is moved to io here.
     */
    fun searchAddresses(query: String, bounding: BoundingBox): Observable<List<PlaceItem>> =
            Observable.zip(
                    searchSuggestions(query, bounding),
                    routesRepository.searchStations(query).subscribeOn(Schedulers.io()),
                    StationSuggestionMerger)

    fun getSearchHistory(): Observable<List<SearchPathResult>> =
            routesRepository.getSearchResults()

    fun getSuggestionHistory(): Observable<List<PlaceItem>> = authRepository.isLoggedIn().toObservable().flatMap { isLoggedIn ->
        if (isLoggedIn) {
            routesRepository.getLastSearchSuggestions(
                    rm.getString(R.string.search_routes_history_header),
                    PAGE_SIZE)
        } else {
            Observable.just(emptyList())
        }
    }.subscribeOn(Schedulers.io())

    fun obtainCoordinates(sug: PlaceItem): Observable<PlaceItem> =
            suggestionRepo.geocodeSuggestion(sug)
            .subscribeOn(Schedulers.io())

    /**
     * Each endpoint passes 2 when active and 1 otherwise. Its trailing flag is false only when its
     * name equals the localized my-location label.
     */
    fun searchRoutes(from: PlaceItem, to: PlaceItem): Observable<List<SearchPathResult>> {
        val myLocationLabel = rm.getString(R.string.my_location_label)
        return routesRepository.getCoordinatesPath(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(),
                from.name, to.name, from.secondName, to.secondName,
                if (from.isActive()) 2 else 1,
                if (!to.isActive()) 1 else 2,
                from.name != myLocationLabel,
                to.name != myLocationLabel)
                .map(TopResultsMapper)
                .flatMap { list ->
                    Observable.defer {
                        routesRepository.setSearchResults(list)
                        Observable.just(list)
                    }
                }.subscribeOn(Schedulers.io())
    }

    fun refreshSearchHistory(): Observable<List<SearchPathResult>> =
            routesRepository.getSearchResults()
                    .flatMap { prevResults ->
                        routesRepository.updateStationsPath(prevResults.map { it.pathId })
                                .map { newResults -> mergeSearchResults(prevResults, newResults) }
                    }
                    .flatMap { list ->
                        Observable.defer {
                            routesRepository.setSearchResults(list)
                            Observable.just(list)
                        }
                    }
                    .subscribeOn(Schedulers.io())

    /**
     * When logged in, the fetched history is saved only after clearCache completes, so the saved
     * history replaces the cache instead of adding to it.
     */
    fun syncSearchHistory(): Completable = authRepository.isLoggedIn().flatMapCompletable {
        if (it) {
            routesRepository.getSearchHistory()
                    .flatMapCompletable { results ->
                        routesRepository.clearCache().andThen(routesRepository.saveSearchHistory(results))
                    }
        } else {
            Completable.complete()
        }
    }.subscribeOn(Schedulers.io())
}
