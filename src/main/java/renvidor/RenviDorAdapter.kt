/*
 * Shows one row per RouteViewData with the route name and a formatted last-station label, and
 * hands the tapped row's route to onItemClick.
 */
package renvidor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData

class RenviDorAdapter : RecyclerView.Adapter<RenviDorAdapter.RouteHolder>() {

    /**
     * Read on every bind and count; assigning a new list does not itself notify the adapter to
     * redraw rows.
     */
    var routes: List<@JvmSuppressWildcards RouteViewData> = emptyList()
    var onItemClick: ((RouteViewData) -> Unit)? = null

    class RouteHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.blind_routes_item, parent, false)
        return RouteHolder(view)
    }

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val ctx = holder.itemView.context
        val route = routes[position]

        holder.itemView.findViewById<TextView>(R.id.routeNameLabel).text = route.name
        holder.itemView.findViewById<TextView>(R.id.lastStationLabel).text =
                ctx.getString(R.string.blind_routes_station_label, route.toName)
        // The listener captures the route bound here, so the callback receives the route object
        // rather than its position. While onItemClick is null, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(route)
        }
    }

    override fun getItemCount() = routes.size

}
