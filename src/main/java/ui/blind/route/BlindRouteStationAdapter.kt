/*
 * Renders a route's stations as RecyclerView rows, one inflated item per entry in stations. Each
 * bind sets the connector lines, text style, icons and markers from the row's position and its
 * isCurrent, vehicle and arrival fields, and forwards taps to onStationClick. The list is read at
 * bind time, so callers assign stations before rows are bound.
 */
package ui.blind.route

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R.id as ViewIds
import app.util.ViewUtils
import jalrolio.BlindStationViewData
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Vehicle
import ui.viewdata.StationViewData

class BlindRouteStationAdapter : RecyclerView.Adapter<BlindRouteStationAdapter.StationViewHolder>() {
    private var vehicles: List<Vehicle> = emptyList()
    /**
     * Both getItemCount and onBindViewHolder read this list, so its size sets the row count.
     */
    var stations: List<BlindStationViewData> = emptyList()
    /**
     * Gets the tapped row's station; while null, taps do nothing.
     */
    var onStationClick: ((StationViewData)->Unit)? = null

    override fun onBindViewHolder(holder: StationViewHolder, position: Int) {
        val v = holder.itemView
        val ctx = v.context
        val data = stations[position]
        // The connector lines join rows into one track: with three stations, row 0 hides its top
        // line and row 2 hides its bottom line, so the track ends at the outer stations.
        v.findViewById<View>(ViewIds.topLine).visibility = if (position > 0) View.VISIBLE else View.GONE
        v.findViewById<View>(ViewIds.bottomLine).visibility = if (position < stations.size - 1) View.VISIBLE else View.GONE
        v.findViewById<TextView>(ViewIds.stationLabel).text = data.station.name
        v.findViewById<TextView>(ViewIds.stationLabel).setTextAppearance(
            ctx, if (data.isCurrent) R.style.TextTitle_Red else R.style.TextWhite_Large_Always)
        // The vehicle icon and the arrival time never show together: a row with a vehicle shows
        // the icon, otherwise the arrival time, which stays empty when arrival is null.
        v.findViewById<ImageView>(ViewIds.vehicleIcon).visibility = if (data.vehicle != null) View.VISIBLE else View.GONE
        ViewUtils.setVisible(v.findViewById(ViewIds.arrivalTimeLabel), data.vehicle == null)
        v.findViewById<TextView>(ViewIds.arrivalTimeLabel).text = data.arrival?.time
        // On the current row the filled point and location marker replace the hollow point.
        ViewUtils.setVisible(v.findViewById(ViewIds.stationPoint), !data.isCurrent)
        ViewUtils.setVisible(v.findViewById(ViewIds.stationPointFilled), data.isCurrent)
        ViewUtils.setVisible(v.findViewById(ViewIds.currentLocationPoint), data.isCurrent)
        ViewUtils.setVisible(v.findViewById(ViewIds.currentLocationLabel), data.isCurrent)
        // Set on every bind, replacing the listener from the row's earlier data, so the callback
        // gets the station the row shows now.
        v.setOnClickListener {
            onStationClick?.invoke(data.station)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.blind_route_station_item, parent, false)
        return StationViewHolder(v)
    }

    override fun getItemCount(): Int {
        return stations.size
    }

    class StationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
