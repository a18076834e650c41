/*
 * Defines the contract between the ride-list presenter and its screen. The presenter side adds
 * loading, sorting, filtering and ride selection to the lifecycle and paging contracts. The view
 * side receives rides, empty and loading states, filter UI and the user's trip data.
 */
package ride.list

import app.ui3.BaseView
import presenter.PresenterLifecycle
import paging.RideListContract
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.StationInfo

interface RidePresenter : PresenterLifecycle, RideListContract
{
    fun loadRides()
    fun changeSort(sort: RideSort)
    fun onFilterRequested()
    fun onRideSelected(ride: Ride)

    interface RideListView : BaseView {
        override fun showError(error: String)

        fun animateRideList();

        fun setFilterActive(active: Boolean)
        fun showFilterDialog(priceMin: Int, priceMax: Int, departStations: List<StationInfo>)

        fun showRides(rideList: List<Ride>)
        fun showEmptyState()
        fun showUserData(userData: UserData)

        fun showLoading()
    }
}
