/*
 * Turns a list of items into RecyclerView rows. It chooses each row's layout from the item's
 * viewType through a table that a subclass fills with addItemType before any row is created, and
 * convert then fills the inflated row.
 */
package adapter

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ViewTypeItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list adapter whose items pick their layout by viewType: each type is mapped to a layout with
 * addItemType, and convert fills a row.
 */
abstract class MultiTypeAdapter<T : ViewTypeItem, VH : BaseViewHolder>(data: List<T>) :
    RecyclerView.Adapter<VH>() {

    /**
     * toMutableList makes a new list, so later changes to the caller's list do not reach the
     * adapter.
     */
    val data: MutableList<T> = data.toMutableList()

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    protected abstract fun convert(holder: VH, item: T)

    override fun getItemViewType(position: Int): Int = data[position].viewType

    override fun getItemCount(): Int = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // A viewType never passed to addItemType reads as 0 from the SparseIntArray, and 0 is not
        // a valid layout id for inflate.
        val view = LayoutInflater.from(parent.context).inflate(layouts.get(viewType), parent, false)
        return BaseViewHolder(view) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
    }
}
