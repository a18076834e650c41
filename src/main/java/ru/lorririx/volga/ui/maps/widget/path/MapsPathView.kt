/*
 * Shows a searched journey from one station to another in a vertical panel. Init inflates the
 * layout, gives two vertical lists their adapters (route options in pathsRecycler, station
 * segments in routesRecycler) and wires the more-paths button. setData fills labels, lists and the
 * visibility of the button and tariff rows from a SearchPlateViewData, and each call overwrites
 * the previous state. Listener properties on this view are forwarded into the adapters, so callers
 * attach behaviour here rather than on the adapters themselves.
 */
package ru.lorririx.volga.ui.maps.widget.path

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pathlist.PathSegmentAdapter
import pathlist.PathStationAdapter
import app.map.render.SearchPlateViewData
import ru.lorririx.volga.R
import app.util.ViewUtils
import ui.viewdata.StationViewData

class MapsPathView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val pathAdapter = PathStationAdapter()
    private val routeAdapter = PathSegmentAdapter()

    var moreBtnClickListener: (() -> Unit)? = null
    /**
     * Starts as whatever handler the adapter already holds. The setter stores the value and pushes
     * it into pathAdapter, so a null also clears the adapter's handler.
     */
    var routeItemClickListener: ((Int) -> Unit)? = pathAdapter.onItemClick
        set(value) {
            field = value
            pathAdapter.onItemClick = value
        }
    /**
     * Same forwarding as above, but into routeAdapter for station selection in the segment list.
     */
    var stationClickListener: ((StationViewData) -> Unit)? = routeAdapter.onStationSelected
        set(value) {
            field = value
            routeAdapter.onStationSelected = value
        }

    init {
        orientation = VERTICAL
        // The two-argument inflate attaches the layout's children to this view, so every
        // findViewById below depends on this call running first.
        LayoutInflater.from(context).inflate(R.layout.maps_path_view, this)

        findViewById<RecyclerView>(R.id.pathsRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pathAdapter
        }

        findViewById<RecyclerView>(R.id.routesRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = routeAdapter
        }

        // The listener is read at click time, so assigning moreBtnClickListener after construction
        // still takes effect; with null, a click does nothing.
        findViewById<Button>(R.id.morePathsBtn).setOnClickListener {
            moreBtnClickListener?.invoke()
        }
    }

    fun scrollToTop() {
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
    }

    fun setData(searchData: SearchPlateViewData) {
        // The trailing dash makes the two labels read as "from — to".
        findViewById<TextView>(R.id.fromStationLabel).text = searchData.from + " —"
        findViewById<TextView>(R.id.toStationLabel).text = searchData.to
        routeAdapter.setStations3(searchData.stationSectors)

        // Item animations only make sense when there is more than one path
        findViewById<RecyclerView>(R.id.pathsRecycler).itemAnimator =
            if (searchData.routes.count() > 1) DefaultItemAnimator() else null
        pathAdapter.items = searchData.routes

        val morePathsBtn = findViewById<Button>(R.id.morePathsBtn)
        // The button is shown only when moreBtnLabel is non-null; its text is assigned in both
        // cases.
        ViewUtils.setVisible(morePathsBtn, searchData.moreBtnLabel != null)
        morePathsBtn.text = searchData.moreBtnLabel

        val fullTariffLabel = findViewById<TextView>(R.id.fullTariffLabel)
        // The full-tariff label and value are visible only when maxPrice is above zero; the value
        // text is formatted even while hidden.
        ViewUtils.setVisible(fullTariffLabel, searchData.maxPrice > 0)
        val fullTariffValue = findViewById<TextView>(R.id.fullTariffValue)
        ViewUtils.setVisible(fullTariffValue, searchData.maxPrice > 0)
        fullTariffValue.text = ViewUtils.formatPrice(searchData.maxPrice)

        val transferTariffLabel = findViewById<TextView>(R.id.transferTariffLabel)
        // The transfer tariff follows minPrice on its own, so it can show while the full tariff is
        // hidden, and the reverse.
        ViewUtils.setVisible(transferTariffLabel, searchData.minPrice > 0)
        val transferTariffValue = findViewById<TextView>(R.id.transferTariffValue)
        ViewUtils.setVisible(transferTariffValue, searchData.minPrice > 0)
        transferTariffValue.text = ViewUtils.formatPrice(searchData.minPrice)
    }
}
