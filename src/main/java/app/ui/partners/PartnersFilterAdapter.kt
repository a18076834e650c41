/*
 * Shows each PartnersFilter as a checkbox labelled with its title and keeps the checked ids in
 * selectedIds. The owner sets selectedIds before binding and reads it back afterward, and toggling
 * a box adds or removes that filter's id in place.
 */
package app.ui.partners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.layout_partners_filter_item.view.checkbox
import res.R
import ru.lorririx.cashback.domain.PartnersFilter

class PartnersFilterAdapter : RecyclerView.Adapter<PartnersFilterAdapter.ViewHolder>() {
  var filters: List<PartnersFilter> = listOf()
  var selectedIds: MutableSet<String> = mutableSetOf()

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(LayoutInflater
      .from(parent.context)
      .inflate(R.layout.layout_partners_filter_item, parent, false))
  }

  override fun getItemCount(): Int {
    return filters.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = filters[position]
    holder.itemView.checkbox.text = item.title

    // The listener is replaced before isChecked is set, so a recycled holder's old listener cannot
    // fire for the previous item. The new listener then only re-adds or removes this item's own
    // id.
    holder.itemView.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
      onItemChecked(item, buttonView, isChecked)
    }

    holder.itemView.checkbox.isChecked = item.id in selectedIds

  }

  private fun onItemChecked(
    item: PartnersFilter,
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    if (isChecked) {
      selectedIds.add(item.id)
    } else {
      selectedIds.remove(item.id)
    }
  }
}
