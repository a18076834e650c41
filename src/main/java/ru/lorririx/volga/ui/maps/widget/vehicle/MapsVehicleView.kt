/*
 * Shows the panel for the selected vehicle on the map: a header for the vehicle and a list of its
 * route's stations, with a progress bar while the route is not yet known. The init block inflates
 * the layout first, so every later findViewById lookup finds the child views. Callers set
 * stationClickListener and showMapDebug, then call setRoute with each new selection. setRoute
 * reads showMapDebug at call time and fills the header, the stations and the debug line from the
 * same data.
 */
package ru.lorririx.volga.ui.maps.widget.vehicle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.decoration.EdgeSpacingDecoration
import app.map.render.SelectVehicleViewData
import ru.lorririx.volga.R.id as ViewIds
import ui.util.dpToPx
import app.util3.setVisible as setShown
import app.util3.setVisible
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.stations.StationsRecyclerView
import ui.viewdata.StationViewData

class MapsVehicleView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * The setter passes each new listener, null included, straight to the stations list. The null
     * initializer stores the field without running the setter, so no lookup happens before the
     * layout is inflated.
     */
    var stationClickListener: ((StationViewData) -> Unit)? = null
        set(value) {
            field = value
            findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setOnItemSelectedListener(value)
        }

    var showMapDebug = false

    /**
     * A null list is passed on as an empty list, which clears the stations shown.
     */
    private fun setStations(stations: List<StationViewData>?) {
        if (stations != null) {
            findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setStations(stations)
        } else {
            findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setStations(emptyList())
        }
    }

    fun setRoute(vehicle: SelectVehicleViewData?) {
        // setShown and setVisible are the same app.util3 extension under two names. The progress
        // bar stays up whenever there is no route, including when vehicle is null. For example, a
        // vehicle with a null route shows the header, the progress bar and an empty station list.
        findViewById<ProgressBar>(ViewIds.progress).setShown(vehicle?.route == null)
        findViewById<SingleVehicleView>(ViewIds.vehicleView).setVisible(vehicle != null)
        findViewById<View>(ViewIds.divider).setVisible(vehicle != null)
        setStations(vehicle?.route?.stations)
        vehicle?.let {
            findViewById<SingleVehicleView>(ViewIds.vehicleView).bind(vehicle.routeName, vehicle.type, vehicle.regNumber, vehicle.route?.colorHex, vehicle.disabledSupport, vehicle.route?.arrivals)
        }
        // The debug text is written even when the line is hidden.
        findViewById<TextView>(ViewIds.debugId).setShown(vehicle != null && showMapDebug)
        findViewById<TextView>(ViewIds.debugId).text = "${vehicle?.speed}км/ч   ${vehicle?.id}"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.maps_vehicle_view, this)

        findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).addItemDecoration(EdgeSpacingDecoration(dpToPx(10, resources)))
        findViewById<StationsRecyclerView>(ViewIds.stationsRecycler).setAllClickEnabled(true)
        // Arrival labels in the header are turned off, so bind hides them whatever arrival data it
        // gets.
        findViewById<SingleVehicleView>(ViewIds.vehicleView).showArrivals = false
    }

}
