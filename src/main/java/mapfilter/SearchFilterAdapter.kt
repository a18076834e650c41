/*
 * Lists route search results as rows that show the route name and a vehicle-type icon. A tap
 * anywhere on a row passes that route to itemClickListener. The caller assigns items directly, and
 * no change notification is issued when they are replaced.
 */
package mapfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R.id as ViewIds
import app.transport.TransportTypeResources
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData

/**
 * Адаптер отображения результатов поиска автобусов
 */
class SearchFilterAdapter : RecyclerView.Adapter<SearchFilterAdapter.SearchViewHolder>() {

    var items: List<RouteViewData> = emptyList()
    var itemClickListener: ((RouteViewData) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.maps_filter_search_item, parent, false)
        )
    }

    private val iconMapper = TransportTypeResources()

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = items[position]
        with (holder.itemView) {
            findViewById<TextView>(ViewIds.routeLabel).text = item.name
            // The icon resource is looked up in TransportTypeResources by the route's vehicle
            // type.
            findViewById<ImageView>(ViewIds.typeIcon).setImageResource(iconMapper.typeIconFor(item.vehicleType))
            // The whole row is clickable, and the listener is read at tap time with the item
            // captured during binding.
            setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }

    class SearchViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)
}
