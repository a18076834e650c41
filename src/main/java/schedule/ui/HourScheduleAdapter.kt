/*
 * Shows schedule hours in a RecyclerView, one row per hour with its hour text and its minutes
 * text.
 */
package schedule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.blind_schedule_hour_item.*
import ru.lorririx.volga.R
import app.map.render.ScheduleViewData

class HourScheduleAdapter : RecyclerView.Adapter<HourScheduleAdapter.HourViewHolder>() {

    private var hours: List<ScheduleViewData.Hour> = emptyList()

    override fun onBindViewHolder(holder: HourViewHolder, position: Int) {
        holder.bind(hours[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        return HourViewHolder(inflater.inflate(R.layout.blind_schedule_hour_item, parent, false))
    }

    override fun getItemCount(): Int = hours.size

    fun setHours(hours: List<ScheduleViewData.Hour>) {
        // Only swaps the list reference; nothing here tells RecyclerView that the data changed.
        this.hours = hours
    }

    /**
     * LayoutContainer lets the synthetic hourLabel and minutesLabel accessors look their views up
     * inside containerView.
     */
    class HourViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(hour: ScheduleViewData.Hour) {

            hourLabel.text = hour.hourSpan
            minutesLabel.text = hour.minutesSpan

        }


    }
}
