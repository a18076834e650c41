/*
 * Shows one station's routes and lets the user pick a subset of them to subscribe to, with all
 * screen state held by an injected presenter. onCreate inflates the layout, wires the buttons and
 * two lists, then observes the presenter's available routes, selected routes and loading flag
 * before passing it the station id from the intent extras. Taps on the vertical list add a route
 * to the selection, and taps on the horizontal strip remove it. Each LiveData change resubmits the
 * whole list to its adapter.
 */
package ru.lorririx.volga.ui.subscription

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.model.Route
import ih.RoutesAdapter
import ih.SubscriptionPresenter
import javax.inject.Inject
import kotlinx.android.synthetic.main.subscription_activity.*
import qh.SpacingDecoration
import ru.lorririx.volga.R
import uh.dpToPx
import app.util3.setVisible
import we.BaseActivity
import zf.SelectedRoutesAdapter

class SubscriptionActivity : BaseActivity<SubscriptionPresenter>() {

    /**
     * This is filled by setter injection, and while it stays null every presenter call below is
     * skipped by the safe calls.
     */
    @set:Inject
    override var presenter: SubscriptionPresenter? = null

    private val selectedRoutesAdapter = SelectedRoutesAdapter()

    private val routesAdapter = RoutesAdapter()

    companion object {
        // This builds the extras that onCreate reads, so the two keys must match the strings used
        // there.
        fun createArguments(stationId: Long, stationName: String): Bundle =
                Bundle().apply {
                    putLong("extra_station_id", stationId)
                    putString("extra_station_name", stationName)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // This must run before any synthetic view access, such as subscribeToolBar, because those
        // lookups need the inflated layout.
        setContentView(R.layout.subscription_activity)

        setSupportActionBar(subscribeToolBar)

        setupButtons()

        setupRecyclers()

        presenter?.observeAvailableRoutes()?.observe(this, Observer { submitRoutes(it) })

        presenter?.observeSelectedRoutes()?.observe(this, Observer { showSelectedLabel(it.toList()) })

        // The progress view and the content layout always get opposite visibility values from the
        // same loading flag.
        presenter?.observeIsLoading()?.observe(this, Observer {

            emptyProgress.setVisible(it)

            contentLayout.setVisible(!it)
        })

        val stationName = intent.getStringExtra("extra_station_name")

        stationLabel.text = stationName

        // A missing extra yields 0, and that value is still passed to selectStation.
        val stationId = intent.getLongExtra("extra_station_id", 0L)

        presenter?.selectStation(stationId)
    }

    private fun setupButtons() {

        subscribeButton.setOnClickListener {

            presenter?.subscribe()
        }


        resetSelectedRoutesButton.setOnClickListener {

            presenter?.resetSelectedRoutes()
        }
    }

    private fun setupRecyclers() {

        selectedRoutesRecycler.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
        )

        selectedRoutesRecycler.addItemDecoration(SpacingDecoration(
                16.dpToPx(resources),
                8.dpToPx(resources)
        ))

        selectedRoutesRecycler.adapter = selectedRoutesAdapter


        selectedRoutesAdapter.bindOnItemClickedListener {
            presenter?.removeSelectedRoute(it)
        }


        routesRecycler.layoutManager = LinearLayoutManager(this)

        routesRecycler.addItemDecoration(SpacingDecoration(
                8.dpToPx(resources),
                4.dpToPx(resources)
        ))

        routesRecycler.adapter = routesAdapter


        routesAdapter.bindOnItemClickedListener {
            presenter?.addSelectedRoute(it)
        }
    }

    private fun submitRoutes(routes: List<Route>) {

        routesAdapter.submitList(routes)

        routesAdapter.notifyDataSetChanged()
    }

    private fun showSelectedLabel(selectedRoutes: List<Route>) {

        // The label is formatted from the selection count and the fixed 5, both passed as strings.
        selectedLabel.text = getString(
                R.string.selected_separator,
                selectedRoutes.size.toString(),
                5.toString()
        )

        selectedRoutesAdapter.submitList(selectedRoutes.toList())

        selectedRoutesAdapter.notifyDataSetChanged()
    }

}
