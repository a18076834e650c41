/*
 * Provides an expandable route filter: a text input whose every edit is forwarded to
 * onSearchListener, a vertical list of search results, and a horizontal row of selected-route
 * plates. The host pushes data back through setSearchRoutes and setSelectedRoutes, and clicks on
 * items are only forwarded to onSelectRouteListener or onRemoveRouteListener. The expanded flag
 * drives the toggle rotation, input, divider, search list visibility and plate margin through
 * updateViews. Both toggle and setVisibility change the flag and then call updateViews. Child
 * views are looked up through a lazily built id-to-view cache.
 */
package ru.lorririx.volga.ui.maps.widget.filter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.decoration.LinearSpacingDecoration
import mapfilter.PlateFilterAdapter
import mapfilter.SearchFilterAdapter
import androidx.core.content.ContextCompat
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.R
import app.util.KeyboardUtils
import ui.util.dpToPx
import ui.viewdata.RouteViewData

/**
 * View for expanded map route selection filter.
 */
class MapsFilterExpandedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /** Cache of child views by id. */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * These are property initializers placed before the init block, so the adapters exist when
     * init calls setupRecyclers and updateViews.
     */
    private val selectedRoutesAdapter = PlateFilterAdapter()
    private val searchRoutesAdapter = SearchFilterAdapter()

    /**
     * Whether the search part of the filter is expanded.
     */
    var expanded = true

    /**
     * Listener for click on route in search results.
     */
    var onSelectRouteListener: ((RouteViewData) -> Unit)? = null

    /**
     * Listener for click on removing selected route.
     */
    var onRemoveRouteListener: ((RouteViewData) -> Unit)? = null

    /**
     * Listener for calls for searching route.
     */
    var onSearchListener: ((String) -> Unit)? = null

    /**
     * Listener invoked when should close view.
     */
    var onCloseClick: (() -> Unit)? = null

    /**
     * Listener for view visibility changed.
     */
    var onVisibilityChanged: ((Boolean) -> Unit)? = null

    /**
     * Inflation must come first so that the later child lookups succeed; updateViews runs after
     * setup so the initial expanded state of true is applied to the freshly inflated views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.maps_filter_expanded_view, this)

        setupRecyclers()
        setupListeners()

        updateViews()

        (getChildView(ViewIds.inputLayout) as TextInputLayout).prefixTextView.apply {
            // This stretches the input layout's prefix view to the full height of its parent.
            layoutParams = layoutParams.apply { height = LayoutParams.MATCH_PARENT }
            gravity = 16
        }
    }

    /**
     * Setup listeners.
     */
    private fun setupListeners() {
        (getChildView(ViewIds.buttonClose) as ImageView)
            .setOnClickListener { onCloseClick?.invoke() }

        (getChildView(ViewIds.buttonToggle) as ImageView).
        setOnClickListener {
            this.toggle()
        }

        (getChildView(ViewIds.routeText) as TextInputEditText).
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This fires for every change, including the programmatic clears after a selection and
            // on hide, so onSearchListener then also receives an empty string.
            override fun afterTextChanged(s: Editable?) {
                onSearchListener?.invoke(s.toString())
            }
        })
    }

    /**
     * Setup recyclers in view.
     */
    private fun setupRecyclers() {
        (getChildView(ViewIds.selectedRoutesRecyclerView) as RecyclerView).apply {
            // Selected plates scroll horizontally, with 16 dp at the edges and 8 dp between items,
            // converted to pixels for the device density.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                LinearSpacingDecoration(
                    edgeSpacing = dpToPx(16, resources),
                    spacing = dpToPx(8, resources))
            )
            adapter = selectedRoutesAdapter
        }
        // A plate click is only reported as a removal; the plates shown change only when the host
        // calls setSelectedRoutes again.
        selectedRoutesAdapter.itemClickListener = { onRemoveRouteListener?.invoke(it) }

        (getChildView(ViewIds.searchRoutesRecyclerView) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context,
                    RecyclerView.VERTICAL).apply {
                // The custom divider is applied only if the drawable resolves; otherwise the
                // decoration keeps its default divider.
                ContextCompat.getDrawable(context, R.drawable.bg_divider_map_filter)
                    ?.let { setDrawable(it) }
            })
            adapter = searchRoutesAdapter
        }
        // Clearing the query after a selection triggers afterTextChanged, so onSearchListener also
        // receives an empty string.
        searchRoutesAdapter.itemClickListener = {
            onSelectRouteListener?.invoke(it)
            (getChildView(ViewIds.routeText) as TextInputEditText).text = null
        }
    }

    /**
     * Update visibility of all child views.
     */
    private fun updateViews() {
        (getChildView(ViewIds.buttonToggle) as? ImageView)?.rotation =
            if (expanded) 0F else 180F

        (getChildView(ViewIds.inputLayout) as? TextInputLayout)?.isVisible = expanded
        (getChildView(ViewIds.searchRoutesRecyclerView) as? RecyclerView)?.isVisible = isSearchVisible()
        // Here the divider follows only expanded, while setSelectedRoutes also hides it when the
        // list is empty; whichever of the two runs last decides.
        getChildView(ViewIds.dividerView)?.isVisible = expanded

        updateTopMargin()
    }

    /**
     * Is should display item to select route.
     */
    private fun isSearchVisible(): Boolean {
        // For example, when the view is expanded but there are 0 results, the list stays hidden.
        return expanded && searchRoutesAdapter.itemCount > 0
    }

    /**
     * Update top margin of selected routes recycler view.
     */
    private fun updateTopMargin() {
        // The plate row gets a 12 dp gap when expanded and none when collapsed.
        val marginPx = dpToPx(if (expanded) 12 else 0, resources)
        ((getChildView(ViewIds.selectedRoutesRecyclerView) as RecyclerView).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            marginPx
    }

    /**
     * Toggle view state - expand and collapse filter.
     */
    private fun toggle() {
        expanded = !expanded
        updateViews()

        // Focus and the keyboard follow the new state: expanding focuses the input and opens the
        // keyboard, and collapsing closes it.
        if (expanded) {
            (getChildView(ViewIds.routeText) as TextInputEditText).requestFocus()
            KeyboardUtils.showKeyboard((getChildView(ViewIds.routeText) as TextInputEditText))
        } else {
            KeyboardUtils.hideKeyboard((getChildView(ViewIds.routeText) as TextInputEditText))
        }
    }

    /**
     * Set list of routes to search area.
     */
    fun setSearchRoutes(routes: List<RouteViewData>) {
        searchRoutesAdapter.items = routes
        // This recomputes visibility after the new items are set, because isSearchVisible reads
        // the adapter's item count.
        searchRoutesAdapter.notifyDataSetChanged()

        getChildView(ViewIds.searchRoutesRecyclerView)?.isVisible = isSearchVisible()
    }

    /**
     * Set list of routes to selected area.
     */
    fun setSelectedRoutes(routes: List<RouteViewData>) {
        (getChildView(ViewIds.selectedRoutesRecyclerView) as RecyclerView).isVisible = routes.isNotEmpty()
        // The divider needs both an expanded view and at least one selected route.
        getChildView(ViewIds.dividerView)?.isVisible = expanded && routes.isNotEmpty()

        selectedRoutesAdapter.items = routes
        selectedRoutesAdapter.notifyDataSetChanged()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // Only GONE resets the view; INVISIBLE goes to the else branch, which focuses the input
        // and shows the keyboard.
        if (visibility == View.GONE) {
            (getChildView(ViewIds.routeText) as? TextInputEditText)?.setText(null)

            // Next time open always expanded
            expanded = true

            (getChildView(ViewIds.routeText) as? TextInputEditText)
                ?.let { KeyboardUtils.hideKeyboard(it) }
        } else {
            (getChildView(ViewIds.routeText) as? TextInputEditText)?.requestFocus()
            (getChildView(ViewIds.routeText) as? TextInputEditText)
                ?.let { KeyboardUtils.showKeyboard(it) }
        }

        // This reports true for both VISIBLE and INVISIBLE.
        onVisibilityChanged?.invoke(visibility != View.GONE)

        // This runs last so that an expanded flag reset by hiding is applied to the child views.
        updateViews()
    }

    /**
     * Find child view by id. Used to cache views.
     *
     * @param id int
     */
    fun getChildView(id: Int): View? {
        val cache: HashMap<Int, View>? = viewCache ?: HashMap<Int, View>().also { viewCache = it }

        // A cached view is returned first; otherwise findViewById searches the children, and the
        // result is stored for later calls with the same id.
        val view = cache?.get(id) ?: findViewById<View>(id)
        cache?.set(id, view)

        return view
    }
}
