/*
 * A scrolling panel for a transit route: its route options, its stations drawn along a route line,
 * and vehicles placed on that line. Init inflates the layout and attaches the option list. setData
 * drives the rest from a RoutePlateViewData and shows a progress bar while that is null. The
 * stationClickListener and vehicleClickListener setters look views up, so they work only after
 * init has inflated the layout. setVehicles updates the line separately from setData.
 */
package ru.lorririx.volga.ui.maps.widget.route

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.render.RoutePlateViewData
import routelist.MapsRouteListAdapter
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.ui.widget.stations.RouteLineView
import ru.lorririx.volga.ui.widget.stations.StationsRecyclerView
import app.util.ViewUtils
import ui.viewdata.StationViewData

class MapsRouteView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private val routeAdapter = MapsRouteListAdapter()

    var stationClickListener: ((StationViewData) -> Unit)? = null
        set(value) {
            field = value
            // The value, including null, is passed straight to the station list.
            findViewById<StationsRecyclerView>(R.id.stationList).setOnItemSelectedListener(value)
        }
    var routeSelectListener: ((Int) -> Unit)? = routeAdapter.onItemClick
        set(value) {
            field = value
            routeAdapter.onItemClick = value
        }
    var vehicleClickListener: ((Vehicle) -> Unit)? = null
        set(value) {
        field = value
            findViewById<RouteLineView>(R.id.routeLine).vehicleClickListener = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.maps_route_view, this)

        findViewById<RecyclerView>(R.id.routesRecycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = routeAdapter
        }
    }

    /**
     * The station list is kept expanded with every item clickable. The route line receives the
     * station ids in the same order as the list.
     */
    private fun setStations(list: List<StationViewData>) {
        findViewById<StationsRecyclerView>(R.id.stationList).apply {
            setCollapsible(false)
            setAllClickEnabled(true)
            setStations(list)
        }
        findViewById<RouteLineView>(R.id.routeLine).stationIds = list.map { it.id }
    }

    fun setData(routePlate: RoutePlateViewData?) {
        // No data yet means it is still loading
        ViewUtils.setVisible(findViewById<ProgressBar>(R.id.progress), routePlate == null)

        // A null plate empties the option list.
        routeAdapter.items = routePlate?.routes ?: emptyList()
        // Plain routes show no stations and make the options clickable. Otherwise the last route's
        // stations are shown and the options are disabled. A null plate takes this second branch
        // and ends up with no stations and a disabled adapter.
        if (routePlate?.isPlain == true) {
            setStations(emptyList())
            routeAdapter.enabled = true
        } else {
            setStations(routePlate?.routes?.lastOrNull()?.stations ?: emptyList())
            routeAdapter.enabled = false
        }
    }

    /**
     * Only the route line changes; the station list and the options stay as they are.
     */
    fun setVehicles(vehicles: List<Vehicle>) {
        findViewById<RouteLineView>(R.id.routeLine).setVehicles(vehicles)
    }
}
