/*
 * Feeds a RecyclerView with pass presets and inflates each row from the layout resource given to
 * the constructor, so one adapter can serve differently laid out lists. The owner sets the list,
 * the click listener and the icon flag. Each bind reads their current values, so listener or icon
 * changes reach only rows bound afterwards, while setPasses redraws every row. Every view lookup
 * is nullable, so rows tolerate layouts that lack some views.
 */
package app.replenish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.pass.preset.PassPresetViewData
import app.util.ViewUtils
import kotlinx.android.extensions.LayoutContainer
import ui.util.setVisible
import ru.lorririx.volga.R

class PassesAdapter(private val layoutRes: Int) : RecyclerView.Adapter<PassesAdapter.PassViewHolder>() {

    /**
     * Replaced as a whole by setPasses; it starts empty, so the item count is zero until the first
     * call.
     */
    private var passes: List<PassPresetViewData> = emptyList()
    /**
     * Null makes rows non-clickable and removes their ripple.
     */
    private var onPassClickListener: ((PassPresetViewData) -> Unit)? = null
    private var transportIconsEnabled = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val itemView = inflater.inflate(layoutRes, parent, false)
        return PassViewHolder(itemView)
    }

    override fun getItemCount(): Int = passes.size

    override fun onBindViewHolder(holder: PassViewHolder, position: Int) {
        holder.bind(passes[position], transportIconsEnabled, onPassClickListener)
    }

    fun setPasses(value: List<PassPresetViewData>) {
        passes = value
        // Full refresh with no diffing: every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setOnPassClickListener(listener: ((PassPresetViewData) -> Unit)?) {
        this.onPassClickListener = listener
    }

    fun setTransportIconsEnabled(enabled: Boolean) {
        // There is no notify here, so rows already bound keep their icon visibility until they are
        // rebound.
        this.transportIconsEnabled = enabled
    }

    class PassViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        fun bind(pass: PassPresetViewData,
                 transportIconsEnabled: Boolean,
                 onPassClickListener: ((PassPresetViewData) -> Unit)?) {
            findTextView(R.id.amountLabel)?.text = pass.amount.toString()
            findTextView(R.id.priceLabel)?.text = ViewUtils.formatPrice(pass.price)
            findTextView(R.id.nameLabel)?.text = pass.name
            // A null title hides the label, and the text is then set to that null, which clears
            // any text left by a recycled row.
            findTextView(R.id.descriptionLabel)?.let {
                it.setVisible(pass.title != null)
            }
            findTextView(R.id.descriptionLabel)?.text = pass.title
            findTextView(R.id.secondDescriptionLabel)?.let {
                it.setVisible(pass.secondTitle != null)
            }
            findTextView(R.id.secondDescriptionLabel)?.text = pass.secondTitle
            itemView.findViewById<ImageView?>(R.id.transportIcon)?.apply {
                // The icon shows only if the pass has one and icons are enabled. For example, an
                // iconRes with the flag false stays hidden even though the image is still set
                // below.
                isVisible = pass.iconRes != null && transportIconsEnabled
            }
            // With a null iconRes the recycled view keeps its previous image, but the rule above
            // hides it.
            pass.iconRes?.let {
                itemView.findViewById<ImageView>(R.id.transportIcon)?.setImageResource(it)
            }
            // The activated state mirrors pass.isActive for state-based styling of the row.
            containerView.isActivated = pass.isActive

            bindClickListener(pass, onPassClickListener)
        }

        private fun bindClickListener(
                pass: PassPresetViewData,
                onPassClickListener: ((PassPresetViewData) -> Unit)?) {
            // plateLayout is optional, so the ripple is applied only when it exists, while click
            // handling works either way.
            val plate = containerView.findViewById<FrameLayout?>(R.id.plateLayout)
            // Both branches set or clear the listener and the foreground, because a recycled
            // holder may still carry the previous row's settings.
            if (onPassClickListener != null) {
                plate?.foreground = containerView.context.getDrawable(R.drawable.ripple_rounded_8)
                containerView.setOnClickListener {
                    onPassClickListener.invoke(pass)
                }
            } else {
                plate?.foreground = null
                containerView.setOnClickListener(null)
            }
        }

        /**
         * Returns null when the layout lacks the id, so missing labels are skipped.
         */
        private fun findTextView(id: Int): TextView? {
            return itemView.findViewById(id)
        }
    }
}
