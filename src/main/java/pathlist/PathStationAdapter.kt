/*
 * Lists alternative routes, each row being a PathItemView with the path drawing and its time info.
 * Assigning items replaces the data and redraws every row. Binding styles each row as dimmed,
 * selected or disabled from the route's flags, and reports clicks by position through onItemClick.
 */
package pathlist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.map.render.SearchPlateViewData
import ru.lorririx.volga.R.id as ViewIds
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.maps.widget.path.SinglePathView

class PathStationAdapter : RecyclerView.Adapter<PathStationAdapter.PathItemHolder>() {
    var onItemClick: ((Int) -> Unit)? = null
    private fun bindTimeInfo(view: View, item: SearchPlateViewData.Route) {
        val time = view.findViewById<TextView>(ViewIds.timeLabel)
        time.text = item.timeInterval
        val duration = view.findViewById<TextView>(ViewIds.durationLabel)
        duration.text = "(${item.duration})"
        // The duration is hidden when it is empty, and the whole info block only when both the
        // duration and the time interval are empty. The capacity label is always hidden here.
        ViewUtils.setVisible(duration, item.duration.length > 0)

        val count = view.findViewById<TextView>(ViewIds.capacityLabel)
        ViewUtils.setVisible(count, false)

        val layout = view.findViewById<ConstraintLayout>(ViewIds.infoLayout)
        ViewUtils.setVisible(layout, item.duration.length > 0 || item.timeInterval.length > 0)
    }

    override fun onBindViewHolder(holder: PathItemHolder, position: Int) {
        val item = items[position]
        bindTimeInfo(holder.itemView, item)

        val path = holder.itemView.findViewById<SinglePathView>(ViewIds.pathView)
        path.setSearchPath(item)
        holder.itemView.findViewById<SinglePathView>(ViewIds.pathView).alpha = if (item.dim) 0.3f else 1f
        val colorId = if (item.selected) R.color.black_5 else R.color.mainWhite
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, colorId))
        // The position is captured at bind time, and the full refresh on every items change keeps
        // it current. Disabling the row also stops PathItemView from turning taps into clicks,
        // because it checks isEnabled.
        holder.itemView.setOnClickListener { onItemClick?.invoke(position) }
        holder.itemView.isEnabled = item.clickable
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PathItemHolder {
        val ctx = parent.context
        val view = PathItemView(ctx)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return PathItemHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView uses this only when stable ids are enabled. Two routes whose pathId hashes are
     * equal get the same id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].pathId.hashCode().toLong()
    }

    /**
     * Any new list triggers a full rebind, so rows never keep stale positions or flags.
     */
    var items: List<SearchPlateViewData.Route> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class PathItemHolder(view: View) : RecyclerView.ViewHolder(view)

}
