/*
 * Lets the user pick a start or end station from a list and returns the choice as the activity
 * result. A caller puts the flag from createStartExtras into the launch intent. onCreate reads
 * that flag to set the title and to ask the presenter to load routes, and the presenter's routes
 * LiveData fills the list. Selecting an item returns RESULT_OK with the station, which the caller
 * reads back with getStationExtra.
 */
package ru.lorririx.volga.ui.station

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui2.BaseActivity
import ru.lorririx.volga.R.id as ViewIds
import javax.inject.Inject
import ride.pricing.RoutePresenter
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.ui.widget.stations.StationsRecyclerView

class StationsActivity : BaseActivity<RoutePresenter>() {

    @set:Inject
    var presenter: RoutePresenter? = null

    override fun getViewModel(): RoutePresenter? {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.stations_activity)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

        // A missing extra reads as false, so the list is titled for the end station.
        val isStart = intent.getBooleanExtra(PARAM_IS_START, false)
        updateTitle(isStart)
        setupStationListener()

        getViewModel()?.routes?.observe(this) { stations ->
            findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setStations(stations)
        }

        getViewModel()?.loadRoutes(isStart)
    }

    private fun updateTitle(isStart: Boolean) {
        if (isStart) {
            findViewById<TextView>(ViewIds.listTitleLabel).text = getString(R.string.choose_start_station)
        } else {
            findViewById<TextView>(ViewIds.listTitleLabel).text = getString(R.string.choose_end_station)
        }
    }

    private fun setupStationListener() {
        findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setSecondExpanded(true)
        // Each selection finishes the screen, so only one station is returned per launch.
        findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setOnItemSelectedListener {
            val result = Intent().apply {
                putExtra(EXTRA_STATION, it.toStation())
            }

            setResult(RESULT_OK, result)
            finish()
        }
    }

    private val PARAM_IS_START: String get() {
        return "extra_is_start"
    }

    companion object {
        private const val EXTRA_STATION = "extra_station"

        fun createStartExtras(isStart: Boolean): Bundle {
            return Bundle().apply {
                // This literal must stay equal to PARAM_IS_START, or onCreate falls back to false
                // and shows the end-station list.
                putBoolean("extra_is_start", isStart)
            }
        }

        fun getStationExtra(intent: Intent?): Station? {
            return intent?.getParcelableExtra(EXTRA_STATION)
        }
    }
}
