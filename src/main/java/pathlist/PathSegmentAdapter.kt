/*
 * Shows a found route as a vertical list of segments. VEHICLE segments become a nested station
 * list, and every other segment becomes a transfer row with its time and icon. setStations3
 * replaces the whole list, and getItemViewType picks type 0 or 1 from the segment type.
 * onCreateViewHolder and onBindViewHolder branch on that type to inflate and fill the matching
 * layout. Station rows get negative margins so they overlap their neighbours, while transfer rows
 * get extra padding only at the list ends.
 */
package pathlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.map.render.SearchPlateViewData
import ru.lorririx.volga.R.id as ViewIds
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.widget.stations.StationsRecyclerView
import ui.viewdata.StationViewData

class PathSegmentAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val segments = ArrayList<SearchPlateViewData.StationsSectorItem>()
    /**
     * This is read when a station row is bound, so assigning it later reaches only rows bound
     * after that.
     */
    var onStationSelected: ((StationViewData) -> Unit)? = null

    private fun bindStationHolder(holder: StationViewHolder, position: Int) {
        val res = holder.itemView.resources
        // Negative margins pull a station block 16 dp under the next row and 19 dp over the
        // previous one. The last row gets no bottom overlap and the first no top overlap.
        if (position < segments.size - 1) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = ViewUtils.dpToPx(-16, res)
        }
        if (position > 0) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ViewUtils.dpToPx(-19, res)
        }
        (holder.itemView as StationsRecyclerView).setStations(segments[position].stations)
        (holder.itemView as StationsRecyclerView).setAllClickEnabled(true)
        (holder.itemView as StationsRecyclerView).setOnItemSelectedListener(onStationSelected)
    }

    private fun bindTransferHolder(holder: TransferViewHolder, position: Int) {
        val res = holder.itemView.resources
        val time = holder.itemView.findViewById<TextView>(ViewIds.transferLabel)
        time.text = segments[position].time
        // 30 dp of padding goes above only the first row and below only the last, and the center
        // point shows only at those ends. A single transfer row gets both.
        val margin = ViewUtils.dpToPx(30, res)
        val topMargin = if (position == 0) margin else 0
        val bottomMargin = if (position == itemCount - 1) margin else 0
        holder.itemView.findViewById<FrameLayout>(ViewIds.transferContainer).setPadding(0, topMargin, 0, bottomMargin)
        val divView = holder.itemView.findViewById<View>(ViewIds.centerPoint)
        ViewUtils.setVisible(divView, position == 0 || position == itemCount - 1)

        // Walking segments get the transfer icon, and every other non-vehicle type gets the
        // waiting icon.
        if (segments[position].type == SearchPlateViewData.StepType.ON_FOOT) {
            holder.itemView.findViewById<ImageView>(ViewIds.transferIcon).setImageResource(R.drawable.ic_transfer)
        } else {
            holder.itemView.findViewById<ImageView>(ViewIds.transferIcon).setImageResource(R.drawable.ic_wait)
        }
    }

    fun setStations3(stations: List<SearchPlateViewData.StationsSectorItem>) {
        segments.clear()
        segments.addAll(stations)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = segments.size

    override fun getItemViewType(position: Int): Int =
            if (segments[position].type == SearchPlateViewData.StepType.VEHICLE) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StationViewHolder) bindStationHolder(holder, position)
        else if (holder is TransferViewHolder) bindTransferHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            val view = inflater.inflate(R.layout.maps_path_transfer_item, parent, false)
            return TransferViewHolder(view)

        } else {
            val view = inflater.inflate(R.layout.maps_path_item, parent, false)
            return StationViewHolder(view)
        }
    }

    class StationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class TransferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
