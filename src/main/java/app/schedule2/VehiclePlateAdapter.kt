/*
 * Shows route plates in a RecyclerView, binding each RouteViewData's name, vehicle type and color
 * into the row's vehicleView. Routes that are not selected are dimmed, and a tap on a row passes
 * that row's route to onItemClick.
 */
package app.schedule2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.maps_vehicle_plate_item.view.*
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData

class VehiclePlateAdapter : RecyclerView.Adapter<VehiclePlateAdapter.PlateViewHolder>() {
    /**
     * Replacing this list does not refresh the adapter; the caller has to notify it.
     */
    var vehicles: List<RouteViewData> = listOf()
    var onItemClick: ((RouteViewData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        return PlateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.maps_vehicle_plate_item, parent, false))
    }

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val route = vehicles[position]
        with(holder.itemView) {
            vehicleView.bind(route.name, route.vehicleType, route.colorHex)
            // Selected routes draw fully opaque and all others at 35% opacity, so every plate
            // stays visible.
            vehicleView.alpha = if (route.selected) 1f else 0.35f
            // The listener is set again on every bind, so a recycled row reports the route it now
            // shows.
            setOnClickListener {
                onItemClick?.invoke(route)
            }
        }
    }

    override fun getItemCount() = vehicles.size

    class PlateViewHolder(view: View): RecyclerView.ViewHolder(view)
}
