/*
 * Shows a list of routes filtered by vehicle type and a search query, with all filtering left to
 * RenviDorViewModel. The activity wires two recyclers and their click callbacks. It forwards type
 * clicks, route clicks and trimmed search text to the view model, and redraws whenever
 * typeSelectionLive or routesLive emit. Type selection arrives as a pair of the type list and the
 * selected index, and routes arrive as a list of RouteViewData. onScreenOpened is the last call in
 * onCreate, so adapters, listeners and observers already exist when the view model is told the
 * screen is up.
 */
package ru.lorririx.volga.ui.blind.routeslist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.decoration.LinearSpacingDecoration
import app.ui2.BaseActivity
import app.util.KeyboardUtils
import ui.util.dpToPx
import app.util3.setVisible
import renvidor.RenviDorAdapter
import renvidor.RenviDorViewModel
import renvidor.VehicleTypeAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import javax.inject.Inject
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData

class RenviDorListActivity : BaseActivity<RenviDorViewModel>() {
    // Adapters
    private val vehicleTypeAdapter = VehicleTypeAdapter()
    private val routesAdapter = RenviDorAdapter()

    /**
     * Injected through the setter and returned by getViewModel; every use goes through a safe
     * call, so without injection the screen shows its layout but forwards nothing.
     */
    @set:Inject
    var presenter: RenviDorViewModel? = null

    override fun getViewModel(): RenviDorViewModel? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blind_routes_list_activity)

        setupRecyclers()
        setupListeners()

        // first is the list of type values and second is the index of the selected one; both go
        // straight to the type adapter.
        getViewModel()?.typeSelectionLive?.observe(this) { types ->
            showVehicleTypes(types.first, types.second)
        }
        getViewModel()?.routesLive?.observe(this) { routes ->
            showRoutes(routes)
        }

        getViewModel()?.onScreenOpened()
    }

    private fun setupListeners() {
        vehicleTypeAdapter.onTypeClick = { type ->
            getViewModel()?.selectVehicleType(type)
        }
        routesAdapter.onItemClick = { route ->
            getViewModel()?.onRouteClicked(route)
        }

        // back button
        findViewById<LinearLayout>(R.id.backButton).setOnClickListener { finish() }
        // search
        val et = findViewById<EditText>(R.id.searchText)
        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-runs the search with surrounding whitespace removed, so "  bus "
                // and "bus" send the same query.
                getViewModel()?.search(s?.trim().toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Tapping the icon focuses the field, moves the cursor to the end of any existing text and
        // opens the keyboard.
        findViewById<ImageView>(R.id.searchIcon).setOnClickListener {
            findViewById<EditText>(R.id.searchText).requestFocus()
            findViewById<EditText>(R.id.searchText).setSelection(findViewById<EditText>(R.id.searchText).text.length)
            KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.searchText))
        }
    }

    private fun setupRecyclers() {
        // vehicle types wrap into rows
        val typesRecycler = findViewById<RecyclerView>(R.id.vehicleTypeRecycler)
        // ROW direction in a FlexboxLayoutManager lets the type chips wrap onto new lines instead
        // of scrolling sideways.
        typesRecycler.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        typesRecycler.adapter = vehicleTypeAdapter

        val routesRecycler = findViewById<RecyclerView>(R.id.routesRecycler)
        routesRecycler.adapter = routesAdapter
        // Spacing is given in dp and converted to pixels for the current screen density.
        routesRecycler.addItemDecoration(
            LinearSpacingDecoration(dpToPx(12, resources), dpToPx(6, resources)),
        )
    }

    private fun showProgress(show: Boolean) {
        // The progress bar and the routes list are always toggled to opposite states here.
        findViewById<ProgressBar>(R.id.progress).setVisible(show)
        findViewById<RecyclerView>(R.id.routesRecycler).setVisible(!show)
    }

    /**
     * The message resource is ignored; only the inline progress bar is shown.
     */
    override fun showProgressDialog(message: Int) {
        showProgress(true)
    }

    override fun hideProgressDialog() {
        // Also reveals the type chips once loading ends.
        findViewById<RecyclerView>(R.id.vehicleTypeRecycler).setVisible(true)
        showProgress(false)
    }

    private fun showRoutes(routes: List<RouteViewData>) {
        findViewById<TextView>(R.id.emptyView).setVisible(routes.isEmpty())
        routesAdapter.routes = routes
        // Full rebind: the adapter gets the new list and every row is redrawn.
        routesAdapter.notifyDataSetChanged()
    }

    private fun showVehicleTypes(types: List<Int>, selectedIndex: Int) {
        vehicleTypeAdapter.types = types
        // selectedType holds an index into types, not a type value.
        vehicleTypeAdapter.selectedType = selectedIndex
        vehicleTypeAdapter.notifyDataSetChanged()
    }
}
