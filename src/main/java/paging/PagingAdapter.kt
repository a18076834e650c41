/*
 * RecyclerView adapter base that holds data items and can append one progress row after them,
 * while subclasses create and bind only the data rows. The progress row sits at position
 * getDataCount(), so getItemCount, getItemViewType and setProgressShown all depend on that count.
 */
package paging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R

abstract class PagingAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<T>()
    private var showingProgress: Boolean = false

    open fun getDataCount() = items.size

    protected fun getItems() = items

    /**
     * Returns null for positions past the data, such as the progress row.
     */
    open fun getItem(position: Int): T? = if (position < items.size) items[position] else null

    fun isProgressShown() = showingProgress

    /**
     * Replaces the whole list and redraws every row, but leaves the progress state unchanged.
     */
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setProgressShown(show: Boolean) {
        if (showingProgress != show) {
            showingProgress = show
            if (show)
                // After the flag flips, itemCount includes the row on show, so itemCount - 1 is
                // its position; on hide it no longer counts the row, so itemCount is where it was.
                notifyItemInserted(itemCount - 1)
            else
                notifyItemRemoved(itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_PROGRESS)
            ProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false))
        else
            onCreateDataViewHolder(parent, viewType)

    override fun getItemCount(): Int = getDataCount() + if (showingProgress) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows have nothing to bind.
        if (holder.itemViewType != VIEW_PROGRESS)
            onBindDataViewHolder(holder as VH, position)
    }

    override fun getItemViewType(position: Int) = if (position == getDataCount()) VIEW_PROGRESS else VIEW_DATA

    protected abstract fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): VH

    protected abstract fun onBindDataViewHolder(holder: VH, position: Int)

    private companion object {
        const val VIEW_DATA = 0x00
        const val VIEW_PROGRESS = 0xFF
    }

    private class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
