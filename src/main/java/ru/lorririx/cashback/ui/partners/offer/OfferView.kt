/*
 * A white vertical card that inflates the offer layout into itself and fills it from one
 * OfferViewData. setOffer binds the photo, logo, partner name, title and bonus. The photo, title
 * and bonus views are hidden when their value is empty, while the logo and name are always set.
 */
package ru.lorririx.cashback.ui.partners.offer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import partner.OfferViewData
import util.ResourceProvider
import ru.lorririx.cashback.R
import ui.util.SpanUtils
import ui.util.dpToPx
import ui.util.setVisible

class OfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated views as children of this layout, which lets the
        // findViewById calls in setOffer find them.
        LayoutInflater.from(context).inflate(R.layout.view_offer, this, true)
        val res = resources
        // Only the bottom gets padding: 14 dp, converted to pixels with this view's resources.
        setPadding(0, 0, 0, dpToPx(14, res))
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
    }

    fun setOffer(offer: OfferViewData) {
        val organizerView = findViewById<ImageView>(R.id.photoView)
        loadImage(organizerView, offer.imageUrl)
        Glide.with(context)
            .load(offer.logoUrl)
            .into(findViewById<ImageView>(R.id.logoView))
        findViewById<TextView>(R.id.partnerNameLabel)
            .text = offer.partnerName
        findViewById<TextView>(R.id.offerTitleLabel).apply {
            setVisible(offer.offerTitle.isNotEmpty())
            text = offer.offerTitle
        }
        findViewById<TextView>(R.id.bonusLabel)
            .apply { bindBonus(this, offer.bonus) }
    }

    private fun bindBonus(view: TextView, bonusText: String) {
        val ctx = view.context
        view.setVisible(bonusText.isNotEmpty())
        // The spannable is built only for a non-empty bonus. An empty one leaves the earlier text
        // in place while the view is hidden.
        if (bonusText.isNotEmpty()) {
            val rp = ResourceProvider(ctx)
            view.text = SpanUtils.buildSpannable(rp, ctx.getString(R.string.promo_code), bonusText)
        }
    }

    private fun loadImage(view: ImageView, url: String) {
        // Visibility follows whether the url is empty, but the center-cropped Glide load runs in
        // either case.
        view.setVisible(url.isNotEmpty())
        Glide.with(view.context)
            .load(url)
            .centerCrop()
            .into(view)
    }
}
