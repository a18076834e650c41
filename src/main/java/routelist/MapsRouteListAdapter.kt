/*
 * Lists routes, each as a vehicle plate and a from-to title. It reports taps by adapter position
 * and can enable or disable all rows together through one flag.
 */
package routelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.VehiclePlateView
import ui.viewdata.RouteViewData

class MapsRouteListAdapter : RecyclerView.Adapter<MapsRouteListAdapter.MapsRouteHolder>() {

    class MapsRouteHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Applied to a row only when it is bound, so a change affects only rows bound afterwards.
     */
    var enabled : Boolean = false

    /**
     * Every assignment triggers a full refresh of all rows.
     */
    var items: List<@JvmSuppressWildcards RouteViewData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onItemClick: ((Int) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapsRouteHolder {
        return MapsRouteHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.maps_route_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: MapsRouteHolder, position: Int) {
        val ctx = holder.itemView.context
        val route = items[position]
        holder.itemView.findViewById<VehiclePlateView>(R.id.vehiclePlateView)
                .bind(route.name, route.vehicleType, route.colorHex)
        val routeNameTv = holder.itemView.findViewById<TextView>(R.id.titleLabel)
        // Both end station names are formatted into the tire_separator string resource.
        routeNameTv.text = ctx.getString(R.string.tire_separator, route.fromName, route.toName)
        holder.itemView.setOnClickListener {
            // The callback receives the position this row had when it was bound, not the route
            // itself.
            onItemClick?.invoke(position)
        }
        holder.itemView.isEnabled = enabled
    }

    override fun getItemCount() = items.size
}
