/*
 * Shows a search screen where the user types a query and picks a result from a list with sticky
 * headers. Callers build the launch extras with createArguments, and onCreate reads them back
 * through the companion getters. onCreate wires the list and the listeners and subscribes to the
 * view model's results. It then fills in any passed query, applies the mode and sends the search
 * area to the view model. Each text edit calls search, each emitted list goes through
 * renderResults, and every view model call is skipped while the injected presenter is still null.
 */
package ru.lorririx.volga.ui.searchroute.stations

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.StickyHeaderDecoration
import app.model.Place
import app.permission2.PermissionChecker
import ru.lorririx.volga.R.id as ViewIds
import app.search.SearchResultAdapter
import app.search.SearchRouteViewModel
import app.ui2.BaseActivity
import app.util.KeyboardUtils
import app.util3.setVisible
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.MapAreaCords

class SearchItemActivity : BaseActivity<SearchRouteViewModel>() {
    /**
     * Set only by injectPresenter. Until then getViewModel returns null, and every
     * getViewModel()?. call does nothing.
     */
    private var presenter: SearchRouteViewModel? = null

    private val stationsAdapter = SearchResultAdapter()

    companion object SearchItemArgs {

        // Writes the three extras under the same private keys that getScreenBounds, getStationMode
        // and getQuery read. With partialQuery left null, getQuery returns null and onCreate
        // leaves the input empty.
        fun createArguments(
                stationMode: Int,
                screenBounds: MapAreaCords?,
                partialQuery: String? = null
        ): Bundle =
                Bundle().apply {
                    putParcelable(EXTRA_SCREEN_BOUNDS_KEY, screenBounds)
                    putInt(EXTRA_SEARCH_STATION_MODE_KEY, stationMode)
                    putString(EXTRA_SEARCH_QUERY_KEY, partialQuery)
                }

        fun getScreenBounds(intent: Intent?): MapAreaCords? =
                intent?.getParcelableExtra<MapAreaCords>(EXTRA_SCREEN_BOUNDS_KEY)

        // Falls back to 0 when the intent is null or has no mode extra, and 0 makes setupMode
        // configure the "from" search.
        fun getStationMode(intent: Intent?): Int =
                intent?.getIntExtra(EXTRA_SEARCH_STATION_MODE_KEY, 0)
                        ?: 0

        fun getQuery(intent: Intent?): String? =
                intent?.getStringExtra(EXTRA_SEARCH_QUERY_KEY)

        private const val EXTRA_SCREEN_BOUNDS_KEY = "extra_screen_bounds"
        private const val EXTRA_SEARCH_QUERY_KEY = "extra_search_query"
        private const val EXTRA_SEARCH_STATION_MODE_KEY = "extra_search_station_mode"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_item_activity)

        setSupportActionBar(findViewById(ViewIds.toolbar))
        val layoutManager = LinearLayoutManager(this)

        with(findViewById<RecyclerView>(ViewIds.stationsRecycler)) {
            this.layoutManager = layoutManager
            // The decoration is given the same adapter and layout manager that the RecyclerView
            // uses.
            val verticalStickyHeaderDecoration = StickyHeaderDecoration(stationsAdapter, layoutManager)
            addItemDecoration(verticalStickyHeaderDecoration)
            this.adapter = stationsAdapter
        }
        // Listeners are attached before the query is restored below. So setText on the input fires
        // the watcher, which calls search with the prefilled text and shows the clear button, all
        // before updateSearchArea runs.
        setupListeners()
        getViewModel()?.results?.observe(this, Observer {
            items -> renderResults(items)
        })

        SearchItemArgs.let { args ->
            val query = args.getQuery(intent)
            if (query != null) {
                findViewById<EditText>(ViewIds.inputText).setText(query)
                // Puts the cursor after the restored text.
                findViewById<EditText>(ViewIds.inputText).setSelection(query.length)
            }
            val mode = args.getStationMode(intent)
            setupMode(mode)
            // Gets the input after setText, trimmed. For example, "  ab " is sent as "ab".
            getViewModel()?.updateSearchArea(
                    searchMode = mode,
                    cords = args.getScreenBounds(intent),
                    currentSearchQuery = findViewById<EditText>(ViewIds.inputText).text.toString().trim()
            )
        }
    }

    /**
     * Hands the list to the adapter and toggles the empty label. For an empty result the label's
     * text depends on the untrimmed input length: "a" (length 1) shows the empty-input prompt,
     * while "ab" shows the no-results text.
     */
    private fun renderResults(items: List<Place>) {
        stationsAdapter.items = items
        if (items.isEmpty()) {
            findViewById<TextView>(ViewIds.emptyLabel).setVisible(true)
            if (findViewById<EditText>(ViewIds.inputText).length() < 2) {
                findViewById<TextView>(ViewIds.emptyLabel).setText(R.string.search_empty_input_label)
            } else {
                findViewById<TextView>(ViewIds.emptyLabel).setText(R.string.search_items_empty_label)
            }
        } else {
            findViewById<TextView>(ViewIds.emptyLabel).setVisible(false)
        }
    }

    /**
     * Ignores stringId. The spinner appears only while the adapter is empty, so existing results
     * stay on screen during a later search, and the empty label is hidden so the two don't
     * overlap.
     */
    override fun showProgressDialog(@StringRes stringId: Int) {
        if (stationsAdapter.items.isEmpty()) {
            findViewById<ProgressBar>(ViewIds.progressBar).setVisible(true)
            findViewById<TextView>(ViewIds.emptyLabel).setVisible(false)
        }
    }

    override fun hideProgressDialog() {
        findViewById<ProgressBar>(ViewIds.progressBar).setVisible(false)
    }

    /**
     * Mode 0 sets up the "from" search and mode 1 the "to" search. Any other value sets up the
     * route search, which limits the characters accepted and hides the my-location controls.
     */
    private fun setupMode(mode: Int) {
        when (mode) {
            0 -> {
                findViewById<TextView>(ViewIds.titleLabel).setText(getString(R.string.search_from_title))
                findViewById<EditText>(ViewIds.inputText).let {
                    it.hint = getString(R.string.from)
                    it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }
            }
            1 -> {
                findViewById<TextView>(ViewIds.titleLabel).setText(getString(R.string.search_to_title))
                findViewById<EditText>(ViewIds.inputText).let {
                    it.hint = getString(R.string.to)
                    it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }
            }
            else -> {
                findViewById<TextView>(ViewIds.titleLabel).setText(getString(R.string.search_route_title))
                findViewById<EditText>(ViewIds.inputText).let {
                    it.hint = getString(R.string.search_route_hint)
                    // Only the characters in this string can be typed.
                    it.keyListener = DigitsKeyListener.getInstance("0123456789абвкмнпрАБВКМНПР.")
                    // setRawInputType changes the keyboard type without replacing the key listener
                    // set on the line above.
                    it.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                }
                // Only this branch changes the my-location visibility, so modes 0 and 1 keep
                // whatever the layout declares.
                setMyLocationVisible(visible = false)
            }
        }
    }

    private fun setupListeners() {
        stationsAdapter.onItemClick = {
            getViewModel()?.chooseItem(it)
        }
        with(findViewById<EditText>(ViewIds.inputText)) {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Runs on every edit, including the edit to an empty string after the clear
                    // button is pressed, and passes the untrimmed text.
                    getViewModel()?.search(s.toString())
                    // The clear button is shown only while the input has at least one character.
                    this@SearchItemActivity.findViewById<FrameLayout>(ViewIds.clearBtn).setVisible(s != null && s.isNotEmpty())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        findViewById<FrameLayout>(ViewIds.clearBtn).setOnClickListener { _ ->
            this.findViewById<EditText>(ViewIds.inputText).let {
                with(it) {
                    // Clearing goes through the watcher, so it also calls search with "" and hides
                    // the clear button.
                    setText("")
                    requestFocus()
                    KeyboardUtils.showKeyboard(this)
                }
            }
        }
        findViewById<TextView>(ViewIds.myLocationBtn).setOnClickListener { view ->
            getViewModel()?.requestLocationPermission(PermissionChecker(this))
        }
    }

    private fun setMyLocationVisible(visible: Boolean) {
        findViewById<TextView>(ViewIds.myLocationBtn).setVisible(visible)
        findViewById<View>(ViewIds.myLocationDivider).setVisible(visible)
    }

    override fun getViewModel(): SearchRouteViewModel? = presenter

    @Inject
    fun injectPresenter(searchRouteViewModel: SearchRouteViewModel) {
        this.presenter = searchRouteViewModel
    }

}
