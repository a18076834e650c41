/*
 * Expandable block that shows an address title and, while expanded, a list of address lines. Its
 * inflated layout goes through ExpandableView.addView, so it sits before the expand icon and takes
 * the free width. The base class calls setContentVisible on each state change, and this class uses
 * it to show or hide only the lines container. setAddress fills in the title and rebuilds one text
 * row for each address string.
 */
package ru.lorririx.cashback.ui.widget

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import partner.PartnerInfoViewData
import ru.lorririx.cashback.R
import ui.util.setVisible

open class ExpandableAddressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ExpandableView(context, attrs, defStyleAttr) {

    init {
        AddressAdapter()
        addView(LayoutInflater.from(context).inflate(R.layout.expandable_address_view, this, false))

        // LayoutTransition animates the lines appearing and disappearing, and it is attached only
        // on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<LinearLayout>(R.id.addressRootLayout).layoutTransition = LayoutTransition()
        }
    }

    override fun setContentVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.addressesLayout).setVisible(visible)
    }

    fun setAddress(address: PartnerInfoViewData.PartnerAddress) {
        findViewById<TextView>(R.id.titleLabel).text = address.title.trim()

        // Clearing first stops repeated calls from stacking rows left over from an earlier
        // address; an empty list leaves the container empty.
        findViewById<LinearLayout>(R.id.addressesLayout).removeAllViews()
        with(LayoutInflater.from(context)) {
            address.list.forEach {
                // Each row is inflated with the container as its parent, so it gets LinearLayout
                // params, but with attachToRoot false; it is then added by hand. The item layout's
                // root must be a TextView for the cast to succeed.
                inflate(
                    R.layout.expandable_address_text_item,
                    findViewById<LinearLayout>(R.id.addressesLayout),
                    false
                ).apply { (this as TextView).text = it }
                    .also { findViewById<LinearLayout>(R.id.addressesLayout).addView(it) }
            }
        }
    }

    private class AddressAdapter : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {
        /**
         * Binds each position to the text of its item TextView, and creates items from the same
         * row layout that setAddress uses.
         */
        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            (holder.itemView as? TextView)?.text = addresses[position]
        }

        override fun getItemCount() = addresses.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder
                = AddressViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.expandable_address_text_item, parent, false)
                )

        private var addresses = listOf<String>()

        class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
