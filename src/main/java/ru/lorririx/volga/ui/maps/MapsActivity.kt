package ru.lorririx.volga.ui.maps

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import javax.inject.Inject
import maps.MapsFragment
import maps.TutorialPresenter
import app.model.PlaceItem
import app.nav.Authorizable
import app.map.render.RouteQuery
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.root.AppUpdateActivity

/**
 * Maps activity.
 */
class MapsActivity : AppUpdateActivity<TutorialPresenter>() {

    @set:Inject
    var presenter: TutorialPresenter? = null

    /**
     * Null until the presenter is injected, so calls through it are null-safe.
     */
    override fun getViewModel(): TutorialPresenter? = presenter

    /**
     * Bundle helpers for the activity arguments.
     */
    companion object Args {

        private const val EXTRA_SEARCH_PATHS = "extra_search_paths"

        private const val EXTRA_SELECT_STATION_MODE = "extra_select_station_mode"

        private const val EXTRA_STATION = "extra_station"

        /**
         * Create bundle with search paths.
         *
         * @param searchPathResults results of paths searching.
         */
        fun createSearchPathsBundle(searchPathResults: RouteQuery): Bundle {
            return Bundle().apply {
                putParcelable(EXTRA_SEARCH_PATHS, searchPathResults)
            }
        }

        /**
         * Retrieve search paths from bundle.
         *
         * @param bundle bundle with search paths.
         */
        fun getSearchPaths(bundle: Bundle?): RouteQuery? {
            return if (bundle != null) bundle.getParcelable(EXTRA_SEARCH_PATHS) else null
        }

        /**
         * Create bundle for map in station selecting mode.
         *
         * @param station station to select.
         */
        fun createStationBundle(station: PlaceItem?): Bundle {
            return Bundle().apply {
                // The mode flag is set even when station is null, so selection mode does not
                // depend on a station being passed.
                putBoolean(EXTRA_SELECT_STATION_MODE, true)
                putParcelable(EXTRA_STATION, station)
            }
        }

        /**
         * Check is maps in station selecting mode.
         */
        fun isSelectStationMode(bundle: Bundle?): Boolean {
            // A null bundle or a missing flag both mean normal map mode.
            return if (bundle != null) bundle.getBoolean(EXTRA_SELECT_STATION_MODE, false) else false
        }

        /**
         * Retrieve station from bundle.
         */
        fun getStation(bundle: Bundle?): PlaceItem? {
            return if (bundle != null) bundle.getParcelable(EXTRA_STATION) else null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maps_activity)

        val intent: Intent = getIntent()

        // The launch extras become MapsFragment's arguments, so bundles built by the Args helpers
        // are read by the fragment, not by this activity.
        addFragmentIfAbsent(intent.extras)

        getViewModel()?.checkTutorial()
    }

    override fun onBackPressed() {
        val fragment: Fragment? = currentFragment()
        val authorizable = fragment as? Authorizable
        if (authorizable == null || !authorizable.isAuthorized) {
            super.onBackPressed()
        }
    }

    /**
     * Add fragment to container if fragment not yet added.
     *
     * @param args fragment arguments.
     */
    private fun addFragmentIfAbsent(args: Bundle?) {
        // After recreation the fragment manager restores the fragment into the container, so a
        // second one is added only when the container is empty.
        if (currentFragment() != null) {
            return
        }

        val fragment = MapsFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit()
    }

    /**
     * Returns current fragment.
     */
    private fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container)
    }
}
