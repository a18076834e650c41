/*
 * Loads rides page by page from RidesRepository in sortOrder and keeps them in rides for the view.
 * First-page loads go through loadRides2, whose RefreshConsumer replaces the list and calls
 * refreshView, while loadMore's LoadMoreConsumer only appends and shows. All subscribers share
 * lifecycle with pageController, and each subscription goes to addDisposable. Filter price bounds
 * and stations are derived once and then kept.
 */
package ride.list

import app.R
import app.rides.RideDataRepository
import app.rides.RidesRepository
import app.util3.ResourceManager
import io.reactivex.Observable
import paging.BaseObserver
import paging.LoadingCondition
import paging.Page
import paging.PageLoader
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.RidesResponse
import ru.dalrenex.core.model.response.StationInfo

class RideListPresenter(
    private val view: RidePresenter.RideListView,
    private val rideListInteractor: RidesRepository,
    private val userDataInteractor: RideDataRepository,
    private val rm: ResourceManager
) : ExclusiveRxPresenter(), RidePresenter {

    private var sortOrder = RideSort.DEPARTURE
    private var rides: MutableList<Ride> = mutableListOf()

    /**
     * -1 marks a bound not yet computed; updateMaxPrice and updateMinPrice only fill it while it
     * is negative.
     */
    private var maxPrice: Int = -1
    private var minPrice: Int = -1
    private val stations: MutableList<StationInfo> = mutableListOf()


    /**
     * Passed to pageController and to every BaseObserver here, so all of them share one loading
     * condition.
     */
    private val lifecycle = LoadingCondition()
    private val pageController = PageLoader(lifecycle)


    private inner class RefreshConsumer : BaseObserver<RidesResponse>(lifecycle) {
        override fun onNext(response: RidesResponse) {
            view.hideLoading()
            replaceRides(response)
        }
    }

    private inner class LoadMoreConsumer : BaseObserver<RidesResponse>(lifecycle) {
        override fun onNext(response: RidesResponse) {
            view.hideLoading()
            appendRides(response)
        }
    }

    private inner class ErrorConsumer : BaseObserver<Throwable>(lifecycle) {
        override fun onNext(t: Throwable) {
            view.hideLoading()
            view.showMessage(rm.getString(R.string.rides_loading_error))
        }
    }

    private inner class ErrorToastConsumer : BaseObserver<Throwable>(lifecycle) {
        override fun onNext(t: Throwable) {
            view.hideLoading()
            val mess = rm.getString(R.string.rides_loading_error)
            view.showError(mess)
        }
    }


    private fun requestRides(page: Page): Observable<RidesResponse> {
        return rideListInteractor.getRides(page, sortOrder)
    }

    /**
     * Adds after the existing rides without calling refreshView, so filter state, stations and
     * price bounds stay as derived from the first page.
     */
    private fun appendRides(response: RidesResponse) {
        rides.addAll(response.rides)
        view.showRides(rides)
    }

    private fun replaceRides(response: RidesResponse) {
        rides.clear()
        rides.addAll(response.rides)
        refreshView()
    }


    /**
     * Stops at the first sign of an active filter: a station, a time bound inside 0 to 24, or any
     * price bound. Example: arrivalMaxTime 24 with departMinTime 0 stays inactive, while
     * arrivalMaxTime 18 is active.
     */
    private fun updateFilterState() {
        val filter = rideListInteractor.filter
        if (filter.stationInfo != null) {
            view.setFilterActive(true)
            return
        }

        if (filter.arrivalMaxTime != null && filter.arrivalMaxTime!!.toInt() < 24) {
            view.setFilterActive(true)
            return
        }

        if (filter.arrivalMinTime != null && filter.arrivalMinTime!!.toInt() > 0) {
            view.setFilterActive(true)
            return
        }

        if (filter.departMaxTime != null && filter.departMaxTime!!.toInt() < 24) {
            view.setFilterActive(true)
            return
        }

        if (filter.departMinTime != null && filter.departMinTime!!.toInt() > 0) {
            view.setFilterActive(true)
            return
        }

        if (filter.priceMax != null || filter.priceMin != null) {
            view.setFilterActive(true)
            return
        }

        view.setFilterActive(false)
    }

    private fun updateMaxPrice() {
        //update max price
        if (maxPrice < 0 && rides.isNotEmpty()) {
            // Example: prices 120, 450 and 300 set maxPrice to 450, and later pages or a new sort
            // leave it unchanged.
            val max = rides.maxByOrNull { it.priceUnitiki }
            maxPrice = max?.priceUnitiki?.toInt() ?: 0
        }
    }

    private fun updateMinPrice() {
        if (minPrice < 0 && rides.isNotEmpty()) {
            val min = rides.minByOrNull { it.priceUnitiki }
            minPrice = min?.priceUnitiki?.toInt() ?: 0
        }
    }

    private fun collectStations() {
        if (stations.isEmpty() && rides.isNotEmpty()) {
            val stationList: MutableList<StationInfo> = mutableListOf()
            rides.forEach {
                val startStation = it.stationStart
                if (startStation != null && !stationList.contains(startStation)) {
                    stationList.add(startStation)
                }
            }
            stations.addAll(stationList)
        }
    }

    private fun loadRides2() {
        // loadFirstPage supplies the Page whose rides are requested, and the response replaces the
        // list.
        val disp = pageController.loadFirstPage()
            .flatMap { requestRides(it) }
            .subscribe(RefreshConsumer(), ErrorConsumer())
        addDisposable(disp)
    }

    /**
     * Derives the filter flag, stations and price bounds before showing the animated list, or
     * shows the empty state when no rides came back.
     */
    private fun refreshView() {
        updateFilterState()
        collectStations()
        updateMaxPrice()
        updateMinPrice()
        if (rides.isNotEmpty()) {
            view.showRides(rides)
            view.animateRideList()
        } else {
            view.showEmptyState()
        }
    }


    override fun loadInitialRides() {
        // An existing list is shown again without a request; only an empty one triggers a load
        // with progress shown.
        if (rides.isEmpty()) {
            view.showProgress("")
            loadRides2()
        } else {
            refreshView()
        }
    }

    /**
     * Requests no rides: reads the stored UserData and shows it.
     */
    override fun loadRides() {
        val userData: UserData = userDataInteractor.getUserData()
        view.showUserData(userData)
    }

    override fun changeSort(rideSort: RideSort) {
        // The old rides stay on screen until the reloaded first page replaces them.
        sortOrder = rideSort
        loadRides2()
    }

    override fun loadMore(position: Int, size: Int) {
        // showLoading runs for each Page that pageController emits for this position and size,
        // just before that page is requested; errors go to ErrorToastConsumer.
        val disp = pageController.observePages(position, size)
            .flatMap {
                view.showLoading()
                requestRides(it)
            }
            .subscribe(LoadMoreConsumer(), ErrorToastConsumer())
        addDisposable(disp)
    }


    override fun onFilterRequested() {
        // While maxPrice is still -1 or is 0, as before any rides have loaded, the dialog is not
        // opened.
        if (maxPrice > 0) {
            view.showFilterDialog(minPrice, maxPrice, stations)
        }
    }

    override fun onRideSelected(ride: Ride) {
        val data: UserData = userDataInteractor.getUserData()
        data.apply {
            departRide = ride
            clearSeats()
        }
        userDataInteractor.saveUserData(data)
    }

    override fun refresh() {
        loadRides2()
    }
}
