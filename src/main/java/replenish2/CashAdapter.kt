/*
 * Shows preset top-up amounts as tappable rows, each with a formatted price, and reports the
 * tapped amount to itemClickListener. The owner sets prices and selectedPosition directly and must
 * refresh the adapter itself, because these plain properties do not notify it. onBindViewHolder
 * passes the price, the selection and the listener into ViewHolder.bind.
 */
package replenish2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import kotlinx.android.extensions.LayoutContainer
import ru.lorririx.volga.R

class CashAdapter : RecyclerView.Adapter<CashAdapter.ViewHolder>() {

    var prices = listOf<Int>()
    var selectedPosition = -1
    var itemClickListener: ((Int) -> Unit)? = null

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(price: Int, selectedPosition: Int, itemClickListener: ((Int) -> Unit)?) {
            containerView.findViewById<TextView>(R.id.priceLabel).apply {
                text = ViewUtils.formatPrice(price)
            }
            containerView.apply {
                // selectedPosition is compared with the price, not the row index, so it must hold
                // the selected amount; e.g. prices [100, 500] with selectedPosition 500 activates
                // only the second row.
                isActivated = price == selectedPosition
                setOnClickListener {
                    // The listener receives the amount itself, not the adapter position.
                    itemClickListener?.invoke(price)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.replenish_cash_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = prices.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(prices[position], selectedPosition, itemClickListener)
    }
}
