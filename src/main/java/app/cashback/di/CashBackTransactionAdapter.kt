/*
 * Shows cash-back transactions in a RecyclerView, with one inflated row per item. setTransactions
 * replaces the adapter's whole backing list and triggers a full rebind. onBindViewHolder then
 * fills in the place and the formatted date, and shows the earn and spend fields only when they
 * differ from "0.00". It also switches the row colours and a cancel label based on the item's
 * state. The backing list belongs to the adapter and changes only through setTransactions.
 */
package app.cashback.di

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.color as ColorRes
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.domain.CashBackTransaction
import ui.util.hide
import ui.util.show
import util.formatDateTime

class CashBackTransactionAdapter :
    RecyclerView.Adapter<CashBackTransactionAdapter.TransactionViewHolder>() {

    companion object {
        private const val DATE_FORMAT = "dd MMMM yyyy HH:mm"
    }

    private val transactions = ArrayList<CashBackTransaction>()

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val ctx = holder.itemView.context

        val item = transactions[position]

        holder.itemView.findViewById<TextView>(IdRes.place).text = item.place
        holder.itemView.findViewById<TextView>(IdRes.date).text =
            item.dateOperation.formatDateTime(DATE_FORMAT)
        // Each branch sets both the visibility and the text, because a recycled row keeps whatever
        // state the previous item left on it.
        if (item.amountEarn.equals("0.00").not()) {
            holder.itemView.findViewById<TextView>(IdRes.earn).show()
            holder.itemView.findViewById<TextView>(IdRes.earn).text =
                ctx.getString(ClientKey.earn_amount, item.amountEarn)
        } else {
            holder.itemView.findViewById<TextView>(IdRes.earn).hide()
        }
        if (item.amountSpend.equals("0.00").not()) {
            holder.itemView.findViewById<TextView>(IdRes.spend).show()
            holder.itemView.findViewById<TextView>(IdRes.spend).text =
                ctx.getString(ClientKey.spend_amount, item.amountSpend)
        } else {
            holder.itemView.findViewById<TextView>(IdRes.spend).hide()
        }
        // The state match ignores case, so "cancel" also marks the row as cancelled. Both branches
        // reset all three colours, so a recycled row never keeps a cancelled look.
        if ("CANCEL".equals(item.state, ignoreCase = true)) {
            holder.itemView.findViewById<TextView>(IdRes.cancel_operation).show()
            holder.itemView.findViewById<TextView>(IdRes.place).setTextColor(
                ContextCompat.getColor(
                    ctx,
                    ColorRes.text_canceled
                )
            )
            holder.itemView.findViewById<TextView>(IdRes.earn).setTextColor(
                ContextCompat.getColor(
                    ctx,
                    ColorRes.text_canceled
                )
            )
            holder.itemView.findViewById<TextView>(IdRes.spend).setTextColor(
                ContextCompat.getColor(
                    ctx,
                    ColorRes.text_canceled
                )
            )
        } else {
            holder.itemView.findViewById<TextView>(IdRes.cancel_operation).hide()
            holder.itemView.findViewById<TextView>(IdRes.place).setTextColor(
                ContextCompat.getColor(
                    ctx,
                    ColorRes.text_primary
                )
            )
            // In the normal state the earn amount uses its own colour, while place and spend use
            // the primary text colour.
            holder.itemView.findViewById<TextView>(IdRes.earn)
                .setTextColor(ContextCompat.getColor(ctx, ColorRes.text_earn))
            holder.itemView.findViewById<TextView>(IdRes.spend).setTextColor(
                ContextCompat.getColor(
                    ctx,
                    ColorRes.text_primary
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row's layout params are resolved against it.
        return TransactionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.item_cash_back_transaction, parent, false
            )
        )
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until this is called again.
     */
    fun setTransactions(
        transactions: List<CashBackTransaction>
    ) {
        this.transactions.clear()
        this.transactions.addAll(transactions)
        // A full data-change notice rebinds every visible row and gives no per-item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount() = transactions.size

    /**
     * The holder stores no view references, so each bind looks up every view again with
     * findViewById.
     */
    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
