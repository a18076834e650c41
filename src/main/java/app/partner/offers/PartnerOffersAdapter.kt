/*
 * RecyclerView adapter that binds each offer into an OfferView inflated from partner_offer_item
 * and reports taps to an optional listener. setOffers swaps the whole backing list and redraws
 * every row, and onBindViewHolder reads from that list by position.
 */
package app.partner.offers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import kotlinx.android.synthetic.main.partner_offer_item.view.*
import partner.OfferViewData
import ru.lorririx.cashback.ui.partners.offer.OfferView
import ui.util.dpToPx

class PartnerOffersAdapter : RecyclerView.Adapter<PartnerOffersAdapter.OfferViewHolder>() {

    /**
     * Receives the tapped offer; while null, taps do nothing.
     */
    var offerClickListener: ((OfferViewData) -> Unit)? = null

    private val offers = ArrayList<OfferViewData>()

    override fun getItemCount() = offers.size

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val item = offers[position]

        with(holder.itemView) {
            (offerView as OfferView).setOffer(item)

            // Each bind sets a fresh listener that captures this item, so a recycled view never
            // reports the offer it showed before.
            setOnClickListener {
                offerClickListener?.invoke(item)
            }

            // Only the first item gets a top offset
            setPadding(0, if (position == 0) dpToPx(4, resources) else 0, 0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OfferViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.partner_offer_item,
                parent,
                false
            )
        )

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter.
     */
    fun setOffers(offers: List<OfferViewData>) {
        this.offers.clear()
        this.offers.addAll(offers)

        notifyDataSetChanged()
    }

    class OfferViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
