/*
 * Runs city search as one long-lived Rx stream. Queries go into a subject, are debounced on the
 * main thread, and switch to a local or remote fetch chosen by useLocal. Results replace the held
 * list and go to the view. An error clears the list, shows a message and subscribes again.
 */
package city.search

import app.rides.StationInteractor
import app.util3.ResourceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import presenter.ExclusiveRxPresenter
import java.util.concurrent.TimeUnit
import res.R
import ru.dalrenex.core.model.City
import ru.dalrenex.core.model.response.StationListResponse

class CitySearchPresenter(
        private val view: CitySearchView.CitiesCallback,
        private val interactor: StationInteractor,
        private val resourceManager: ResourceManager,
        private val useLocal: Boolean
) : ExclusiveRxPresenter(), CitySearchView {
    private val querySubject = PublishSubject.create<String>()
    private var disposable: Disposable? = null

    private var cities: List<City> = emptyList()

    private fun fetchCities(query: String): Observable<StationListResponse> {
        return if (useLocal) {
            interactor.getLocalCities(query)
        } else {
            interactor.getCities(query)
        }
    }

    private fun createSearchStream(): Observable<StationListResponse> {
        // A query passes only after 200 ms with no newer one, so typing "Mo" and then "Mos"
        // quickly fetches only "Mos". switchMap then drops any fetch still running when a later
        // query arrives.
        return querySubject.debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap { query ->
                    if (cities.isEmpty()) {
                        view.showProgress("")
                    }

                    fetchCities(query)
                }
                .doOnTerminate { view.hideLoading() }
    }

    override fun submitQuery(query: String) {
        querySubject.onNext(query)
    }

    private fun startSearch() {
        // Disposing first keeps a single subscription on the subject when the stream restarts
        // after an error.
        disposable?.dispose()
        val newDisposable = createSearchStream().subscribe(
                { response ->
                    cities = response.cities
                    view.hideLoading()
                    view.showCities(cities)
                },
                { throwable: Throwable ->
                    cities = emptyList()
                    view.showError(resourceManager.getString(R.string.error_load_cities))

                    // the stream is terminated after an error, so subscribe again
                    startSearch()
                }
        )
        disposable = newDisposable
        addDisposable(newDisposable)
    }

    override fun search(query: String) {
        view.showProgress("")
        submitQuery(query)
    }

    /**
     * Runs after the property initializers, so querySubject exists before the first subscription.
     */
    init {
        startSearch()
    }
}
