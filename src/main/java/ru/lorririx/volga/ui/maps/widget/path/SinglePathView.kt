/*
 * Draws one route as a horizontally scrolling strip of step chips: vehicle plates for rides and
 * small icons for walking or waiting transfers. Init sets a horizontal layout manager and two item
 * decorations, and turns off nested scrolling and overscroll. setSearchPath hands the route's
 * steps to the nested PathAdapter and forces a full rebind. The adapter picks a view type for each
 * step, then binds either a VehiclePlateView built in code or an inflated transfer layout.
 */
package ru.lorririx.volga.ui.maps.widget.path

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.carousel.TouchableRecyclerView
import app.decoration.IconDividerDecoration
import app.decoration.LinearSpacingDecoration
import app.map.render.SearchPlateViewData.Route
import app.map.render.SearchPlateViewData.RouteItem
import app.map.render.SearchPlateViewData.StepType
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.VehiclePlateView
import app.util.ViewUtils

class SinglePathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TouchableRecyclerView(context, attrs, defStyle) {

    private val pathAdapter = PathAdapter()

    init {
        touchable = true
        isNestedScrollingEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The spacing and icon offsets are given in dp and converted to pixels for the current
        // screen before they reach the decorations.
        val spaceAround = ViewUtils.dpToPx(20, resources)
        addItemDecoration(LinearSpacingDecoration(spaceAround))

        val iconMargin = ViewUtils.dpToPx(8, resources)
        val verticalOffset = ViewUtils.dpToPx(10, resources)
        // The second decoration receives the transfer icon plus the margin and vertical offset
        // computed above.
        addItemDecoration(IconDividerDecoration(
                context,
                R.drawable.ic_route_transfer,
                iconMargin,
                verticalOffset
        ))
        adapter = pathAdapter
    }

    /**
     * The adapter keeps the list reference rather than a copy. Because no diff is computed, every
     * visible item is rebound.
     */
    fun setSearchPath(route: Route) {
        pathAdapter.setItems(route.routeItems)
        pathAdapter.notifyDataSetChanged()
    }

    class PathAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Stays empty until setItems, so a fresh strip shows zero items.
         */
        private var items: List<RouteItem> = emptyList()

        companion object {
            private const val TYPE_VEHICLE = 0
            private const val TYPE_TRANSFER = 1
        }

        /**
         * Only stores the list. The caller must notify the adapter afterwards, as setSearchPath
         * does.
         */
        fun setItems(items: List<RouteItem>) {
            this.items = items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Every step that is not VEHICLE is a transfer view, including ON_FOOT. For example,
            // [VEHICLE, ON_FOOT, VEHICLE] gives the types 0, 1, 0.
            return if (items[position].type == StepType.VEHICLE) TYPE_VEHICLE else TYPE_TRANSFER
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // A vehicle holder's itemView is the VehiclePlateView created in onCreateViewHolder,
            // so the cast matches. The number is written through bind and also into that view's
            // numberLabel.
            if (holder is VehicleViewHolder) {
                (holder.itemView as? VehiclePlateView)?.bind(item.number, item.vehicleType, item.colorHex)
                holder.itemView.findViewById<TextView>(R.id.numberLabel).text = item.number
            } else if (holder is TransferViewHolder) {
                val timeLabel = holder.itemView.findViewById<TextView>(R.id.transferLabel)
                timeLabel.text = item.time
                // The time label is hidden when the time is null or empty, and its text is
                // assigned either way.
                ViewUtils.setVisible(timeLabel, !item.time.isNullOrEmpty())
                // The icon is set in both branches because a recycled holder keeps its previous
                // image. ON_FOOT gets the transfer icon, and any other non-vehicle step gets the
                // wait icon.
                if (item.type == StepType.ON_FOOT) {
                    holder.itemView.findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_transfer)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_wait)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val result = if (viewType == TYPE_TRANSFER) {
                // attachToRoot is false because RecyclerView attaches item views itself.
                val view = inflater.inflate(R.layout.vehicle_plate_transfer_view, parent, false)
                TransferViewHolder(view)
            } else {
                val view = VehiclePlateView(parent.context)
                // A view built in code has no layout params, so it is given wrap-content in both
                // directions and each chip sizes to its own plate.
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                VehicleViewHolder(view)
            }
            return result
        }

        /**
         * The holders carry no fields. They exist only so that onBindViewHolder can tell the two
         * item kinds apart with is checks.
         */
        private class VehicleViewHolder(view: View) : RecyclerView.ViewHolder(view)
        private class TransferViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
