/*
 * Renders a list of prices as full-width 54dp buttons built in code, choosing one of three looks
 * for each position. Google Pay entries get a black image button. The first non-Pay entry gets the
 * main style, and the rest get the plain style. Clicks are debounced and report the price's index
 * rather than the adapter position. setEnabledState toggles every button by rebinding.
 */
package ui.payment2

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ride.data.RideViewData
import app.ui.carousel.DebouncedClickListener
import app.util.ViewUtils
import ru.lorririx.volga.R

class TicketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives Price.index, not the adapter position.
     */
    var onItemClick: ((Int) -> Unit)? = null

    private var items: List<RideViewData.Price> = listOf()
    /**
     * Applied to each item view on bind and true by default.
     */
    private var enabled = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        return when (viewType) {
            TYPE_PAY -> {
                // This holder shows only the icon, since onBindViewHolder sets text on text
                // buttons alone.
                val button = createImageButton(context, R.style.ButtonBlack).apply {
                    setImageResource(R.drawable.ic_google_pay)
                    scaleType = ImageView.ScaleType.CENTER
                }

                PayButtonHolder(button)
            }

            TYPE_PLAIN -> {
                PlainButtonHolder(createTextButton(context, R.style.ButtonPlain))
            }

            else -> {
                MainButtonHolder(createTextButton(context, R.style.ButtonMain))
            }
        }
    }

    private fun createTextButton(context: Context, styleId: Int): Button {
        // The view is built in code with no XML attributes, so the style reaches it through a
        // ContextThemeWrapper.
        return Button(
            ContextThemeWrapper(context, styleId),
            null,
            0
        ).apply {
            layoutParams = buildLayoutParams(context)
        }
    }

    private fun createImageButton(context: Context, styleId: Int): ImageButton {
        return ImageButton(
            ContextThemeWrapper(context, styleId),
            null,
            0
        ).apply {
            layoutParams = buildLayoutParams(context)
        }
    }

    /**
     * The 54dp height is converted to pixels for the current density, and the width fills the
     * list.
     */
    private fun buildLayoutParams(context: Context): ViewGroup.MarginLayoutParams {
        return ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.dpToPx(54, context.resources)
        )
    }

    private fun hasGooglePayInfo(item: RideViewData.Price): Boolean {
        return item.gPayInfo != null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is MainButtonHolder || holder is PlainButtonHolder) {
            val button = holder.itemView as? Button
            button?.text = item.btnTitle
        }

        // A new listener is set on each bind, and it captures the item bound at that time, so a
        // recycled view reports its current price.
        holder.itemView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                onItemClick?.invoke(item.index)
            }
        })
        // A disabled view delivers no clicks, so the listener can stay attached.
        holder.itemView.isEnabled = enabled
    }

    override fun getItemCount(): Int = items.size

    /**
     * Traced cases: [Pay, A, B] gives PAY, MAIN, PLAIN; [A, B] gives MAIN, PLAIN; [Pay, Pay, A]
     * makes A plain, because only position 0, or 1 after a Pay item, gets MAIN.
     */
    override fun getItemViewType(position: Int): Int {
        return if (hasGooglePayInfo(items[position]))
            TYPE_PAY
        else
            if (position == 0 || position == 1 && hasGooglePayInfo(items[position - 1]))
                TYPE_MAIN
            else
                TYPE_PLAIN
    }

    /**
     * The whole list rebinds, with no diffing.
     */
    fun setItems(items: List<RideViewData.Price>) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A rebind is needed because enabled is applied only in onBindViewHolder.
     */
    fun setEnabledState(enabledState: Boolean) {
        this.enabled = enabledState;
        notifyDataSetChanged()
    }

    private class MainButtonHolder(view: View) : RecyclerView.ViewHolder(view)

    private class PlainButtonHolder(view: View) : RecyclerView.ViewHolder(view)

    private class PayButtonHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * These are the values getItemViewType returns, and onCreateViewHolder treats any
         * unmatched type as main.
         */
        private const val TYPE_MAIN = 0
        private const val TYPE_PLAIN = 1
        private const val TYPE_PAY = 2
    }
}
