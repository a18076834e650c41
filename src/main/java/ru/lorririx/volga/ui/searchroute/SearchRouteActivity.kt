/*
 * Screen for choosing a start and a destination and starting a route search. Every user action is
 * forwarded to an injected SearchRouteViewModel. Three LiveData streams drive the UI: the two
 * chosen places and whether the search button is enabled. The map-area bounds passed in the intent
 * go to the view model once the observers are in place. The companion builds and reads the intents
 * and bundles with fixed extra keys, so each writer and its reader must stay paired.
 */
package ru.lorririx.volga.ui.searchroute

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.search_route_activity.*
import app.model.Place
import ru.lorririx.volga.R
import ru.lorririx.volga.model.MapAreaCords
import app.searchroute.SearchRouteViewModel

class SearchRouteActivity : BaseActivity<SearchRouteViewModel>() {

    /**
     * This is nullable because it is injected through the setter below; every use goes through ?.,
     * so a missing injection leaves the screen inert.
     */
    private var viewModel: SearchRouteViewModel? = null

    @Inject
    fun setPresenter(viewModel: SearchRouteViewModel) {
        this.viewModel = viewModel
    }

    override fun getViewModel(): SearchRouteViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_route_activity)
        setSupportActionBar(toolbar)
        bindListeners()

        // Observing with this activity as the owner delivers updates only while it is at least
        // started, and removes the observer when it is destroyed.
        viewModel?.fromSuggestion?.observe(this, Observer {
            fromStation.setStation(it)
        })

        viewModel?.toSuggestion?.observe(this, Observer {
            toStation.setStation(it)
        })

        viewModel?.canSearch?.observe(this, Observer {
            searchBtn.isEnabled = it
        })

        // The bounds may be null when the extra is absent, and are passed on as they are.
        viewModel?.setAreaCords(getBoundsExtra(intent))
    }

    private fun bindListeners() {
        // Only the start field opens search through the area-aware call; the destination field
        // uses openToSearch.
        fromStation.stationClickListener = { viewModel?.openFromSearchWithArea() }
        toStation.stationClickListener = { viewModel?.openToSearch() }
        fromStation.mapClickListener = { viewModel?.openFromMapPicker() }
        toStation.mapClickListener = { viewModel?.openToMapPicker() }
        swapBtn.setOnClickListener { viewModel?.swapPoints() }
        searchBtn.setOnClickListener { triggerSearch() }
        areaLabel.setOnClickListener { viewModel?.openAreaPicker() }
    }

    private fun triggerSearch() {
        viewModel?.searchRoute()
    }

    companion object {

        /**
         * The key must match the one read by getBoundsExtra.
         */
        fun toBoundsBundle(bounds: MapAreaCords) = Bundle().apply {
            putParcelable("extra_screen_bounds", bounds)
        }

        /**
         * The list is stored as a LongArray and getRoutesExtra turns it back into a list, for
         * example [3, 7] round-trips to [3, 7]. A missing intent or extra yields an empty list.
         */
        fun toRoutesIntent(ids: List<Long>) = Intent().apply {
            putExtra("extra_search_routes", ids.toLongArray())
        }

        fun toResultIntent(value: Place?) = Intent().apply {
            putExtra("extra_search_result", value)
        }

        fun getBoundsExtra(intent: Intent?) = intent?.getParcelableExtra<MapAreaCords?>("extra_screen_bounds")

        fun getRoutesExtra(intent: Intent?) = intent?.getLongArrayExtra("extra_search_routes")?.toList() ?: emptyList()

        fun getResultExtra(intent: Intent?) = intent?.getParcelableExtra<Place?>("extra_search_result")
    }
}
