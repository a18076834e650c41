/*
 * Shows each route in items as a removable plate whose body and tail are tinted by the route's
 * vehicle type. The caller assigns items and itemClickListener. onCreateViewHolder inflates the
 * plate layout, and onBindViewHolder fills in the label and applies the tint looked up in
 * TransportTypeResources. A tap on the remove button passes the bound route to the listener.
 */
package mapfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R.id as ViewIds
import app.transport.TransportTypeResources
import ru.lorririx.volga.R
import ui.viewdata.RouteViewData

/**
 * Адаптер отображения плашек маршрутов
 */
class PlateFilterAdapter : RecyclerView.Adapter<PlateFilterAdapter.PlateViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller has to request a redraw
     * after replacing it.
     */
    var items: List<RouteViewData> = emptyList()
    var itemClickListener: ((RouteViewData) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
        return PlateViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.maps_filter_plates_item, parent, false)
        )
    }

    private val plateColors = TransportTypeResources()

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        with (holder.itemView) {
            val context = context
            val item = items[position]

            // One color state list is built per item and shared by body and tail, so both parts of
            // the plate always get the same tint.
            val colorStateList = ContextCompat.getColorStateList(
                context, plateColors.backgroundColorFor(item.vehicleType)
            )

            val routeLabel = findViewById<TextView>(ViewIds.routeLabel)
            routeLabel.text = item.name
            findViewById<LinearLayout>(ViewIds.bodyView).backgroundTintList = colorStateList
            findViewById<View>(ViewIds.tailView).backgroundTintList = colorStateList
            // The listener is read at click time, so one set after binding still receives taps;
            // the click passes the item captured during this bind.
            findViewById<ImageView>(ViewIds.removeButton).setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
    }

    class PlateViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)
}
