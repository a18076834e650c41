/*
 * Shows route plates as a clickable RecyclerView list, dims the routes that are not selected and
 * reports taps through itemClickListener.
 */
package schedule.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.ui.blind.widget.BlindVehiclePlateView
import ui.viewdata.RouteViewData

class PlateListAdapter : RecyclerView.Adapter<PlateListAdapter.PlateViewHolder>() {

    var itemClickListener: ((RouteViewData)->Unit)? = null

    var plates: List<RouteViewData> = listOf()

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val plate = plates[position]
        val view = holder.itemView as BlindVehiclePlateView
        view.setNumber(plate.name, plate.vehicleType)
        // Selected plates are fully opaque; all others are drawn at 35% opacity.
        view.setAlpha(if (plate.selected) 1f else 0.35f)
        // The listener is reset on each bind, so a recycled view reports its current plate.
        // itemClickListener is read at tap time, so it can be set after binding.
        view.setOnClickListener {
            itemClickListener?.invoke(plate)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlateViewHolder(BlindVehiclePlateView(parent.context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun getItemCount() = plates.size

    class PlateViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
