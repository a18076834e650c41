/*
 * Builds one TextView row per order when the view is made and again each time the list is
 * replaced. Because row i is always items[i], setSorting can bold a row by index without
 * rebuilding. The listener and the selection are read only at tap or build time, so either may be
 * set before or after the rows exist.
 */
package app.sorting

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import partner.SortOrder
import ui.util.dpToPx

/**
 * A list of sort orders, one row each with its label and arrow; a tap reports the row's order to
 * the click listener. The order passed to setSorting is shown in bold.
 */
class SortingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickListener: ((SortOrder) -> Unit)? = null
    /**
     * Defaults to every enum value, so the view shows all orders before setSortingItems is called.
     */
    private var items: List<SortOrder> = SortOrder.values().toList()
    /**
     * Kept so that a rebuild by setSortingItems keeps the bold row; an order not in the list bolds
     * no row.
     */
    private var selected: SortOrder? = null

    init {
        orientation = VERTICAL
        showItems()
    }

    fun setSortingItems(items: Array<SortOrder>) {
        this.items = items.toList()
        showItems()
    }

    fun setClickListener(listener: (SortOrder) -> Unit) {
        clickListener = listener
    }

    fun setSorting(sorting: SortOrder) {
        selected = sorting
        // Relies on showItems adding exactly one child per item, in list order.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTypeface(null, if (items[i] == sorting) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    private fun showItems() {
        // Clearing first stops a second call from adding a duplicate set of rows.
        removeAllViews()
        // The 16 dp padding is converted to pixels for the screen's density.
        val padding = dpToPx(16, resources)
        items.forEach { order ->
            addView(TextView(context).apply {
                setText(order.labelRes)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, order.iconRes, 0)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                setTypeface(null, if (order == selected) Typeface.BOLD else Typeface.NORMAL)
                setOnClickListener { clickListener?.invoke(order) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
