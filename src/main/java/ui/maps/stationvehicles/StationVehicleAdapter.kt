/*
 * Shows a list of routes in a RecyclerView, one SingleVehicleView per row, and reports a row tap
 * to the callback the caller sets. The caller assigns vehicles and onVehicleClick directly.
 * Because vehicles has no custom setter, the caller must trigger a refresh itself after replacing
 * the list.
 */
package ui.maps.stationvehicles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.maps.widget.vehicle.SingleVehicleView
import ui.viewdata.RouteViewData

class StationVehicleAdapter : RecyclerView.Adapter<StationVehicleAdapter.VehicleViewHolder>() {

    var vehicles: List<RouteViewData> = emptyList()
    var onVehicleClick: ((RouteViewData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.maps_station_vehicle_item, parent, false)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val vehicle = vehicles[position]
        // Passes the route's name, type, registration number, color and arrivals, with the fifth
        // argument fixed to false.
        holder.itemView.findViewById<SingleVehicleView>(ViewIds.vehicleView).bind(vehicle.name, vehicle.vehicleType, vehicle.arrivalRegNumber,
                vehicle.colorHex, false, vehicle.arrivals)
        // The listener captures this position's route, so rebinding a recycled holder replaces the
        // earlier listener and the earlier route.
        holder.itemView.setOnClickListener {
            onVehicleClick?.invoke(vehicle)
        }
    }

    /**
     * Uses the route's own id as the row's item id.
     */
    override fun getItemId(position: Int): Long {
        return vehicles[position].id
    }

    override fun getItemCount(): Int = vehicles.size

    class VehicleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
