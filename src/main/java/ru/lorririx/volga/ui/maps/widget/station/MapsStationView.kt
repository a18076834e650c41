/*
 * A vertical widget that shows a station's name, its address and a list of route vehicles. setData
 * stores the station data, fills the labels, hides the progress bar and hands routesData to the
 * adapter. Vehicle taps are passed to onSelectVehicleListener. The schedule button passes the last
 * stored data to onScheduleBtnListener and does nothing before the first setData call.
 */
package ru.lorririx.volga.ui.maps.widget.station

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.map.render.StationFullViewData
import ru.lorririx.volga.R.id as ViewIds
import app.util.ViewUtils

import ru.lorririx.volga.R
import ui.maps.stationvehicles.StationVehicleAdapter
import ui.viewdata.RouteViewData

class MapsStationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val vehicleAdapter = StationVehicleAdapter()
    private var stationData: StationFullViewData? = null

    init {
        orientation = VERTICAL
        // This must run before the adapter is attached below, because RecyclerView refuses to
        // change stable ids once the adapter has registered observers.
        vehicleAdapter.setHasStableIds(true)

        LayoutInflater.from(context).inflate(R.layout.maps_station_view, this)
        findViewById<RecyclerView>(ViewIds.vehiclesRecycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.vehiclesRecycler).adapter = vehicleAdapter

        vehicleAdapter.onVehicleClick = { notifyVehicleSelected(it) }
        // stationData stays null until setData runs, so early taps are ignored.
        findViewById<Button>(ViewIds.scheduleButton).setOnClickListener { stationData?.let { onScheduleBtnListener?.invoke(it) } }
    }

    var onSelectVehicleListener: ((RouteViewData) -> Unit)? = null

    private fun notifyVehicleSelected(vehicle: RouteViewData) {
        onSelectVehicleListener?.invoke(vehicle)
    }

    var onScheduleBtnListener: ((StationFullViewData) -> Unit)? = null

    fun setData(stationData: StationFullViewData) {
        this.stationData = stationData

        findViewById<TextView>(ViewIds.titleLabel).text = stationData.station.name
        // An empty address hides the label instead of leaving a blank line.
        ViewUtils.setVisible(findViewById<TextView>(ViewIds.addressLabel), stationData.station.address.isNotEmpty())
        findViewById<TextView>(ViewIds.addressLabel).text = stationData.station.address

        // Any arrival of data ends the loading state.
        ViewUtils.setVisible(findViewById<ProgressBar>(ViewIds.progress), false)

        // The list is replaced whole and fully rebound.
        vehicleAdapter.vehicles = stationData.routesData
        vehicleAdapter.notifyDataSetChanged()
    }
}
