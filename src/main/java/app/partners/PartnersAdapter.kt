/*
 * Binds a list of partner data to rows inflated from partner_item. Each row gets its logo loaded
 * through Glide and its title, bonus and address text filled in. The adapter keeps its own list,
 * which setPartners replaces as a whole, and passes row taps to the optional onPartnerClick
 * callback.
 */
package app.partners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import partner.PartnerViewData
import ru.lorririx.cashback.R
import ui.util.dpToPx
import ui.util.setVisible

class PartnersAdapter : RecyclerView.Adapter<PartnersAdapter.PartnerViewHolder>() {

    var onPartnerClick: ((PartnerViewData) -> Unit)? = null
    private val partners = mutableListOf<PartnerViewData>()

    /**
     * When no callback is set, a tap does nothing.
     */
    private fun onItemClick(partner: PartnerViewData, view: View) {
        onPartnerClick?.invoke(partner)
    }

    override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
        partners[position].run {
            with(holder.itemView) {
                com.bumptech.glide.Glide.with(context)
                        .load(logoUrl)
                        .into(findViewById<ImageView>(R.id.img))

                findViewById<TextView>(R.id.title).text = title
                findViewById<TextView>(R.id.bonus).text = bonus
                findViewById<TextView>(R.id.addressLabel).run {
                    // The address label is shown only when the address is non-empty.
                    setVisible(address.isNotEmpty())
                    text = address
                }

                setOnClickListener { onItemClick(this@run, it) }
                (if (position == 0) dpToPx(4, this.resources) else 0).run {
                    setPadding(0, this, 0, 0)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder =
            PartnerViewHolder(LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.partner_item, parent, false))

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter until setPartners is called again.
     */
    fun setPartners(partners: List<PartnerViewData>) {
        this.partners.clear()
        this.partners.addAll(partners)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = partners.size


    class PartnerViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
