/*
 * Binds a list of subscription entries to rows that each hold a title and a switch, and reports
 * row taps through checkListener. Setting items replaces the whole list and redraws every row. A
 * tap anywhere on a row flips its switch, then reports that row's position together with the
 * switch's new checked state.
 */
package cashback.subscribe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.SubscribeViewData
import ru.lorririx.cashback.R

class SubscribeAdapter : RecyclerView.Adapter<SubscribeAdapter.SubscribeHolder>() {

    class SubscribeHolder(view: View) : RecyclerView.ViewHolder(view)

    var checkListener: ((position: Int, isChecked: Boolean) -> Unit)? = null

    var items: List<SubscribeViewData> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun onToggleClick(holder: SubscribeHolder, position: Int, view: View) {
        val switch = holder.itemView.findViewById<SwitchCompat>(R.id.switch_item)
        // The switch is flipped before the callback, so the listener gets the state after the tap.
        // For example, a row that was checked reports false.
        switch.toggle()
        checkListener?.invoke(position, switch.isChecked)
    }

    override fun onBindViewHolder(holder: SubscribeHolder, position: Int) {
        with(items[position]) {
            with(holder.itemView) {
                findViewById<TextView>(R.id.title_item).setText(titleResId)
                findViewById<SwitchCompat>(R.id.switch_item).isChecked = selected
                // The listener receives the position captured when this row was bound.
                setOnClickListener { onToggleClick(holder, position, it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeHolder {
        return SubscribeHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.cash_back_subscribe_item, parent, false)
        )
    }

    override fun getItemCount() = items.size
}
