/*
 * Renders schedule hours in a RecyclerView, one row per ScheduleViewData.Hour, with the hour text
 * and its minutes text in two labels. Rows are inflated from schedule_hour_item, and each holder
 * finds its labels through LayoutContainer lookups on containerView.
 */
package app.schedule2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.map.render.ScheduleViewData
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.schedule_hour_item.*
import ru.lorririx.volga.R

class ScheduleHourAdapter
    : RecyclerView.Adapter<ScheduleHourAdapter.HourViewHolder>() {

    // Assigning this list does not notify the adapter, so the caller must trigger a refresh after
    // replacing it.
    var hours: List<ScheduleViewData.Hour> = listOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HourViewHolder {

        val holder = HourViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.schedule_hour_item, parent, false))
        return holder
    }

    override fun onBindViewHolder(
        holder: HourViewHolder,
        position: Int
    ) {

        holder.bindHour(hours[position])
    }

    override fun getItemCount(): Int = hours.size

    class HourViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindHour(hour: ScheduleViewData.Hour) {

            with(hour) {
                hourLabel.setText(hourSpan)
                minutesLabel.setText(minutesSpan)
            }
        }
    }
}
