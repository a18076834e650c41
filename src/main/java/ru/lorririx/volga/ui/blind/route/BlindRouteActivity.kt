/*
 * Shows a route's stations as a list for the screen under the blind package. Route ids and a
 * selected index come from the intent and are passed to the injected BlindRouteViewModel in
 * onInit. The view model's three observed values then drive the route header, the station list and
 * a centered scroll to the active station. The base class's progress callbacks switch between a
 * progress view and the list and reveal the route header. The back layout closes the screen, and
 * station clicks and the advance button are forwarded to the view model.
 */
package ru.lorririx.volga.ui.blind.route

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui2.BaseActivity
import ui.blind.route.BlindRouteStationAdapter
import ui.blind.route.BlindRouteViewModel
import jalrolio.BlindStationViewData
import app.decoration.LinearSpacingDecoration
import ru.lorririx.volga.R.id as ViewIds
import javax.inject.Inject
import app.permission2.PermissionChecker
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.blind.widget.BlindVehiclePlateView
import app.ui.scroll.CenterSmoothScroller
import app.util.ViewUtils
import ui.viewdata.RouteViewData

class BlindRouteActivity : BaseActivity<BlindRouteViewModel>() {

    companion object {
        private const val EXTRA_ROUTES_IDS = "extra_routes_ids"
        private const val EXTRA_SELECTED_INDEX = "extra_selected_index"

        /**
         * The ids are stored as a long array; getRouteIds and getSelectedIndex read them back in
         * the same order.
         */
        fun createArguments(routesIds: List<Long>, selectedIndex: Int): Bundle {
            val args = Bundle()
            args.putLongArray(EXTRA_ROUTES_IDS, routesIds.toLongArray())
            args.putInt(EXTRA_SELECTED_INDEX, selectedIndex)
            return args
        }

    }

    private var presenter: BlindRouteViewModel? = null

    private val routeAdapter = BlindRouteStationAdapter()

    /**
     * These views are only ever made visible; nothing in this class hides them again.
     */
    private fun showRouteContent() {
        ViewUtils.setVisible(findViewById(ViewIds.routeLayout), true)
        ViewUtils.setVisible(findViewById(ViewIds.startEntLayout), true)
        ViewUtils.setVisible(findViewById(ViewIds.routeDivider), true)
    }


    private fun getRouteIds(): List<Long> {
        // A missing extra gives an empty list rather than null.
        return intent.getLongArrayExtra(EXTRA_ROUTES_IDS)?.toList() ?: emptyList()
    }

    private fun getSelectedIndex(): Int {
        // With no extra, the first route (index 0) is selected.
        return intent.getIntExtra(EXTRA_SELECTED_INDEX, 0)
    }

    private fun setLoading(value: Boolean) {
        ViewUtils.setVisible(findViewById(ViewIds.progress), value)
        // The progress indicator and the station list are always shown opposite to each other.
        ViewUtils.setVisible(findViewById(ViewIds.routeRecycler), !value)
    }

    private fun setupClickListeners() {
        findViewById<View>(ViewIds.backLayout).setOnClickListener {
            finish()
        }

        findViewById<View>(ViewIds.advanceButton).setOnClickListener {
            getViewModel()?.advanceRoute()
        }

        // The adapter passes the clicked station item, which is forwarded unchanged.
        routeAdapter.onStationClick = {
            getViewModel()?.onStationClicked(it)
        }
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(ViewIds.routeRecycler).run {
            // Six dp are converted to pixels for the current density and used as the gap between
            // list items.
            val spacing = ViewUtils.dpToPx(6, resources)
            adapter = routeAdapter
            addItemDecoration(LinearSpacingDecoration(spacing))
        }
    }

    private fun smoothScrollToIndex(index: Int) {
        // Indices past the current list are ignored: for example, an active index of 5 with only 3
        // stations loaded does not scroll.
        if (index < routeAdapter.itemCount) {
            val smoothScroller = CenterSmoothScroller(this)
            // The scroller brings the target item to the center; with no layout manager nothing
            // happens.
            smoothScroller.targetPosition = index
            findViewById<RecyclerView>(ViewIds.routeRecycler).layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    private fun bindRouteInfo(routeInfo: RouteViewData) {
        findViewById<BlindVehiclePlateView>(ViewIds.vehiclePlateView).setNumber(routeInfo.name, routeInfo.vehicleType)
        findViewById<TextView>(ViewIds.fromStationLabel).text = routeInfo.fromName
        findViewById<TextView>(ViewIds.toStationLabel).text = routeInfo.toName
    }

    private fun setRoutes(routeItems: List<BlindStationViewData>) {
        routeAdapter.stations = routeItems
        // The adapter list is replaced as a whole and fully redrawn.
        routeAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.blind_route_activity)
        setupRecycler()
        setupClickListeners()

        // If the view model is null, nothing is observed and onInit is never called.
        getViewModel()?.routeSubject?.observe(this, Observer {
            bindRouteInfo(it)
        })

        getViewModel()?.stationsSubject?.observe(this, Observer {
            setRoutes(it)
        })

        getViewModel()?.activeIndexSubject?.observe(this, Observer {
            smoothScrollToIndex(it)
        })

        // The observers are registered before onInit, so values the view model publishes while it
        // starts up reach the view.
        getViewModel()?.onInit(PermissionChecker(this), getRouteIds(), getSelectedIndex())
    }

    /**
     * The presenter is only set through this injected setter; until it runs, getViewModel returns
     * null.
     */
    @Inject
    fun setPresenter(presenter: BlindRouteViewModel?) {
        this.presenter = presenter
    }

    override fun getViewModel(): BlindRouteViewModel? {
        return presenter
    }

    override fun hideProgressDialog() {
        showRouteContent()
        setLoading(false)
    }

    /**
     * The message resource is ignored; loading is shown only by swapping the progress view for the
     * list.
     */
    override fun showProgressDialog(message: Int) {
        setLoading(true)
    }
}
