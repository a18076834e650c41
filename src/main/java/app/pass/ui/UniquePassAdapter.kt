/*
 * Shows pass presets in a RecyclerView, one row per item, each with a formatted price and a title.
 * Rows for inactive presets are disabled and show a bought mark. Taps are sent to onItemClick.
 */
package app.pass.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pass.preset.PassPresetViewData
import app.util.ViewUtils
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ui.util.setVisible

internal class UniquePassAdapter : RecyclerView.Adapter<UniquePassAdapter.ViewHolder>() {

    var onItemClick: ((PassPresetViewData) -> Unit)? = null
    /**
     * Assigning a new list does not notify the adapter, so callers must call a notify method
     * afterwards.
     */
    var passes: List<PassPresetViewData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.unique_pass_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The pass label lets the listener hand over the item itself, because inside
        // itemView.apply this refers to the view.
        passes[position].apply pass@{
            holder.itemView.apply {
                findViewById<TextView>(ViewIds.priceLabel).text = ViewUtils.formatPrice(price)
                findViewById<TextView>(ViewIds.titleLabel).text = title
                // onItemClick is read at click time, so assigning it after binding still takes
                // effect.
                setOnClickListener { onItemClick?.invoke(this@pass) }
                isEnabled = isActive
                findViewById<View>(ViewIds.boughtMark).setVisible(!isActive)
            }
        }
    }

    override fun getItemCount(): Int = passes.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
