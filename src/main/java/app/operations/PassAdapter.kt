/*
 * Shows a list of passes, each with an icon, a title, a time estimate and an amount, and dims
 * inactive passes to an alpha read from a dimension resource. setPasses replaces the list without
 * any change notification, so the owner must call a notify method afterwards, as the operations
 * header does. Views are looked up by id on each bind, and any view the layout lacks is skipped.
 */
package app.operations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import kotlinx.android.extensions.LayoutContainer
import ru.lorririx.volga.R
import viewdata.AmountViewData

class PassAdapter : RecyclerView.Adapter<PassAdapter.PassHolder>() {

    private var passes: List<AmountViewData> = emptyList()

    override fun onBindViewHolder(holder: PassHolder, position: Int) {
        holder.bind(passes[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PassHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.operations_pass_item, parent, false)
        // Read from resources for each created holder; inactive passes use it while active ones
        // stay fully opaque.
        val disabledAlpha =
            ViewUtils.getFloatDimen(parent.context, R.dimen.disabled_pass_alpha)
        return PassHolder(view, disabledAlpha)
    }

    fun setPasses(passes: List<AmountViewData>) {
        this.passes = passes
    }

    override fun getItemCount(): Int = passes.size

    class PassHolder(
        override val containerView: View,
        private val disabledAlpha: Float
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val View.transportIcon: ImageView?
            get() = findViewById(R.id.transportIcon)

        private fun getAlphaFor(pass: AmountViewData) = if (pass.active) 1.0f else disabledAlpha

        private fun findLabel(@IdRes idRes: Int): TextView? {
            return itemView.findViewById(idRes)
        }

        fun bind(pass: AmountViewData) = with(itemView) {
            // The icon is set only when the pass has one; otherwise the view keeps whatever image
            // it already had.
            pass.iconRes?.let {
                transportIcon?.setImageResource(it)
            }
            findLabel(R.id.passTitleLabel)?.text = pass.title
            findLabel(R.id.passTimeLabel)?.text = pass.estimateStr
            findLabel(R.id.passAmountLabel)?.text = pass.amount
            // The balance label shows only when the amount is non-null and non-empty.
            findLabel(R.id.balanceLabel)?.let {
                ViewUtils.setVisible(it, !pass.amount.isNullOrEmpty())
            }
            // Every view in the row gets the same alpha: 1.0 for an active pass and disabledAlpha
            // for an inactive one.
            transportIcon?.alpha = getAlphaFor(pass)
            findLabel(R.id.passTitleLabel)?.alpha = getAlphaFor(pass)
            findLabel(R.id.passTimeLabel)?.alpha = getAlphaFor(pass)
            findLabel(R.id.passAmountLabel)?.alpha = getAlphaFor(pass)
            findLabel(R.id.balanceLabel)?.alpha = getAlphaFor(pass)
        }
    }
}
