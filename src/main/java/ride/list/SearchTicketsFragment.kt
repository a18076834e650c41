/*
 * Hosts the ride search results screen and builds a RideListPresenter with its repositories in
 * onCreate. onViewCreated wires the toolbar, a UiStateController over the empty, error, loading
 * and content views, and the RecyclerView with a paging scroll listener. It also wires the sort,
 * retry and refresh controls, then asks the presenter to load. The presenter calls back through
 * the RideListView methods to switch UI state and push rides into the adapter. A sort change
 * installs a fresh RideListAdapter and notifies the presenter, and confirming a ride in a dialog
 * reports it and navigates on.
 */
package ride.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialogs.FilterDialog
import app.dialogs.RideConfirmDialog
import app.rides.RideDataRepository
import app.rides.RidesRepository
import app.ui3.BaseActivity
import app.ui3.BaseFragment
import app.util3.formatDayMonthName
import app.util3.ResourceManager
import app.util3.UiStateController
import app.util3.setVisible
import search.SearchFragment
import presenter.PresenterBinder
import res.R
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.RideSort
import ru.dalrenex.core.model.UserData
import ru.dalrenex.core.model.response.StationInfo
import paging.ScrollListener

class SearchTicketsFragment : app.ui3.BaseFragment(), RidePresenter.RideListView {

    /**
     * Set in onCreate, while uiStateController and rideListAdapter are only set in onViewCreated,
     * so view callbacks must not arrive before that.
     */
    private lateinit var presenter: RidePresenter
    private lateinit var uiStateController: UiStateController
    private lateinit var rideListAdapter: RideListAdapter
    /**
     * Kept on the fragment instance, not in the Bundle, so a recreated view is rebuilt with the
     * last chosen sort.
     */
    private var currentSort: RideSort = RideSort.DEPARTURE

    private fun animateRecycler(recyclerView: RecyclerView) {
        val controller =
            AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.ride_list_animation)
        recyclerView.layoutAnimation = controller
        recyclerView.scheduleLayoutAnimation()
    }

    /**
     * The presenter is created and bound through bindPresenter before super.onCreate, so the
     * binder is in place when the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val ridesRepository = RidesRepository.create(requireContext())
        val rideDataRepository = RideDataRepository.create(requireContext())
        val resourceManager = ResourceManager(requireContext())
        val rideListPresenter = RideListPresenter(this, ridesRepository, rideDataRepository, resourceManager)
        presenter = rideListPresenter
        bindPresenter(PresenterBinder(rideListPresenter))
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.menu_search_tickets, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_tickets, container, false)
    }

    /**
     * Home acts as back, the filter item goes through onFilterMenuClick, and every other item is
     * left to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        when (item.itemId) {
            android.R.id.home -> {
                requireActivity().onBackPressed()
                handled = true
            }
            R.id.actionFilter -> {
                onFilterMenuClick()
                handled = true
            }
            else -> {
                handled = super.onOptionsItemSelected(item)
            }
        }
        return handled
    }

    private fun onFilterMenuClick() {
        // Filtering is refused while the state controller reports loading, and a short toast is
        // shown instead of calling the presenter.
        if (uiStateController.isLoading()) {
            Toast.makeText(
                context,
                R.string.filter_while_loading,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        presenter.onFilterRequested()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Built before setupRecycler and the load calls, because later callbacks such as
        // showRides, showEmptyState and hideProgress use it.
        uiStateController = UiStateController.Builder()
            .withEmptyUi(view.findViewById(R.id.empty_ui))
            .withErrorUi(view.findViewById(R.id.error_ui))
            .withLoadingUi(view.findViewById(R.id.loading_ui))
            .withContentUi(this.view?.findViewById<View>(R.id.ticketsRecyclerView))
            .build()
        setupRecycler()
        bindClickListeners()
        // loadRides comes from RidePresenter and loadInitialRides from an inherited contract. Both
        // run only after the adapter and state controller exist, since their callbacks touch them.
        presenter.loadRides()
        presenter.loadInitialRides()
    }

    private fun bindClickListeners() {
        requireView().findViewById<View>(R.id.sortByDeparture).setOnClickListener { v -> onDepartureClick(v) }
        requireView().findViewById<View>(R.id.sortByPrice).setOnClickListener { v -> onPriceClick(v) }
        requireView().findViewById<View>(R.id.sortByDuration).setOnClickListener { v -> onDurationClick(v) }
        requireView().findViewById<View>(R.id.retryButton).setOnClickListener { v -> onRetryClick(v) }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener { onRefresh() }
    }

    private fun onDepartureClick(v: View) {
        applySort(RideSort.DEPARTURE)
    }

    private fun onPriceClick(v: View) {
        applySort(RideSort.PRICE)
    }

    private fun onDurationClick(v: View) {
        applySort(RideSort.DURATION)
    }

    private fun onRetryClick(v: View) {
        // Retry restarts the initial load rather than calling loadRides.
        presenter.loadInitialRides()
    }

    private fun onRefresh() {
        // Pull-to-refresh and the filter dialog's apply action share this same presenter refresh.
        presenter.refresh()
    }

    private fun setupToolbar() {
        // The host must be an AppCompatActivity, or this cast throws.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(view?.findViewById(R.id.toolbar))
        val actionBar = (this.activity as AppCompatActivity).supportActionBar
        // Shows the up arrow and the title; the up tap arrives as android.R.id.home in
        // onOptionsItemSelected.
        actionBar?.displayOptions = ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
    }

    private fun setupRecycler() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.refresh_indicator)
        )
        val rideList = requireView().findViewById<RecyclerView>(R.id.ticketsRecyclerView)
        // ScrollListener is handed the presenter, which ties list scrolling to the paging
        // contract.
        rideList.addOnScrollListener(ScrollListener(presenter))
        rideList.layoutManager = LinearLayoutManager(context)
        val sort = currentSort
        setupRideList(sort)
    }

    /**
     * Called on setup and on every sort change. It installs a new adapter on the RecyclerView
     * because the row layout is fixed when the adapter is constructed.
     */
    private fun setupRideList(sort: RideSort) {
        updateSortButtons(sort)
        rideListAdapter = RideListAdapter(sort)
        rideListAdapter.setOnItemClickListener{ ride -> showRideInfo(ride) }
        requireView().findViewById<RecyclerView>(R.id.ticketsRecyclerView).adapter = rideListAdapter
    }

    private fun showRideInfo(ride: Ride) {
        val args = Bundle()
        args.putParcelable("ride", ride)
        val dialog = RideConfirmDialog()
        dialog.arguments = args
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.RideInfoDialogStyle)
        // The isAdded and activity check skips a confirmation that arrives after this fragment has
        // left its activity. Only then is the ride reported and navigation done through the host
        // cast to BaseActivity.
        dialog.onConfirmListener = { curRide ->
            if (isAdded && activity != null) {
                presenter.onRideSelected(curRide)
                (activity as BaseActivity).navigateTo(
                    SearchFragment(),
                    "searchTickets"
                )
            }
        }
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "rideInfoDialog")
    }

    /**
     * Ends the pull-to-refresh spinner and the adapter's progress flag, then switches the state
     * controller to content. Nothing happens if the fragment is detached.
     */
    override fun hideProgress() {
        if (!isAdded) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        rideListAdapter.setProgressShown(false)
        uiStateController.showContent()
    }

    override fun animateRideList() {
        animateRecycler(requireView().findViewById(R.id.ticketsRecyclerView))
    }

    override fun setFilterActive(active: Boolean) {
        // Searches the toolbar's menu, and if the filter item is absent the icon stays unchanged.
        val menuItem = requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.actionFilter)
        if (menuItem != null) {
            val iconResId = if (active) R.drawable.ic_filter_active else R.drawable.ic_filter
            menuItem.setIcon(iconResId)
        }
    }

    override fun showFilterDialog(priceMin: Int, priceMax: Int, departStations: List<StationInfo>) {
        val dialog = FilterDialog()
        val arguments = Bundle()
        arguments.putInt("priceMin", priceMin)
        arguments.putInt("priceMax", priceMax)
        // The station list is copied into an ArrayList because Bundle stores parcelable lists only
        // as ArrayList.
        arguments.putParcelableArrayList(
            "extra_stations",
            ArrayList(departStations)
        )
        dialog.arguments = arguments
        dialog.setOnApply{ presenter.refresh() }
        dialog.show(requireFragmentManager(), "filterDialog")
    }

    override fun showMessage(message: String) {
        // Presenter messages go to the state controller's error UI, while showError uses a long
        // toast and does nothing when detached.
        uiStateController.showError(message)
    }

    override fun showError(error: String) {
        if (!isAdded) return
        Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
    }

    override fun showRides(rideList: List<Ride>) {
        uiStateController.showContent()
        rideListAdapter.setItems(rideList)
    }

    override fun showEmptyState() {
        // The adapter is cleared first so old rows do not remain behind the empty state. The empty
        // view is then made visible explicitly after the controller call.
        rideListAdapter.setItems(emptyList<Ride>())
        uiStateController.showEmpty(getString(R.string.empty_rides_title), getString(R.string.empty_rides_message))
        val emptyUi = requireView().findViewById<View>(R.id.empty_ui)
        emptyUi.setVisible(true)
    }

    override fun showUserData(userData: UserData) {
        requireView().findViewById<TextView>(R.id.departCityTitle).text =
            userData.departCity.cityTitle
        // With no return city, the direction icon and the return title are hidden instead of
        // filled.
        if (userData.returnCity != null) requireView().findViewById<TextView>(R.id.returnCityTitle).text =
            userData.returnCity.cityTitle else {
            requireView().findViewById<View>(R.id.directionIcon).visibility = View.GONE
            requireView().findViewById<View>(R.id.returnCityTitle).visibility = View.GONE
        }
        // The plural form follows the passenger count; for 2 passengers the summary reads as the
        // formatted date, then ", 2 " and the plural label.
        val passengersLabel = resources.getQuantityString(
            R.plurals.ticket,
            userData.passengersCount
        )
        requireView().findViewById<TextView>(R.id.tripSummary).text = String.format(
            "%s, %d %s",
            userData.departDate.formatDayMonthName(),
            userData.passengersCount,
            passengersLabel
        )
        requireView().findViewById<TextView>(R.id.departCityTitle).text =
            userData.departCity.cityTitle
        if (userData.returnCity != null) requireView().findViewById<TextView>(R.id.returnCityTitle).text =
            userData.returnCity.cityTitle
    }

    override fun showAlert(message: String) {
        uiStateController.showAlert(message)
    }

    override fun showLoading() {
        // Only the adapter's progress flag is set here; hideProgress clears it together with the
        // refresh spinner.
        rideListAdapter.setProgressShown(true)
    }

    private fun updateSortButtons(sort: RideSort) {
        // All three buttons are cleared first so that at most one ends up selected; a sort outside
        // these three leaves none selected.
        requireView().findViewById<View>(R.id.sortByDeparture).isSelected = false
        requireView().findViewById<View>(R.id.sortByPrice).isSelected = false
        requireView().findViewById<View>(R.id.sortByDuration).isSelected = false

        when (sort) {
            RideSort.DEPARTURE -> requireView().findViewById<View>(R.id.sortByDeparture).isSelected = true
            RideSort.PRICE -> requireView().findViewById<View>(R.id.sortByPrice).isSelected = true
            RideSort.DURATION -> requireView().findViewById<View>(R.id.sortByDuration).isSelected = true
            else -> {}
        }
    }

    /**
     * The order is to store the sort, rebuild the adapter and button state for its layout, then
     * notify the presenter.
     */
    private fun applySort(sort: RideSort) {
        currentSort = sort
        setupRideList(sort)
        presenter.changeSort(sort)
    }

    companion object
}
