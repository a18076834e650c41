/*
 * RecyclerView adapter that inflates one layout for every row. It binds each Item's icon and title
 * into the views with ids android.R.id.icon and android.R.id.title, so the layout must contain
 * both. setItems replaces the list and redraws every row, and setOnItemClickListener stores one
 * callback that rows pick up when they are bound.
 */
package app.ui.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.nav.Screen

/**
 * Generic adapter that displays a icon and title.
 */
class ItemListAdapter<T : ItemListAdapter.Item>(
    @LayoutRes
    private val layoutRes: Int
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder<T>>() {
    private var items = emptyList<T>()
    private var onItemClick: ((T) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<T> {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) =
        holder.bind(items[position], onItemClick)

    override fun getItemCount(): Int = items.size

    /**
     * Rows that are already bound keep the old callback until they are bound again.
     */
    fun setOnItemClickListener(listener: ((T) -> Unit)?) {
        this.onItemClick = listener
    }

    fun setItems(value: List<T>) {
        items = value
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    class ItemViewHolder<T : Item>(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: T, onClick: ((T) -> Unit)?) = with(itemView) {
            val context = itemView.context
            findViewById<ImageView>(android.R.id.icon).setImageResource(item.iconRes)
            findViewById<TextView>(android.R.id.title).text = item.getTitle(context)
            // The click handler captures this item and the callback as they were at bind time.
            setOnClickListener { onClick?.invoke(item) }
        }
    }

    interface Item {
        val iconRes: Int

        fun getTitle(context: Context): String

        val iconModel: Screen<*>
    }
}
