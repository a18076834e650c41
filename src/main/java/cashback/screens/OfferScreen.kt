/*
 * Navigation screen that shows partner offer info for the offer view data it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.partner.PartnerOfferInfoFragment
import partner.OfferViewData

class OfferScreen(private val offer: OfferViewData) : CashBackScreen() {

    override fun createFragment(): Fragment = PartnerOfferInfoFragment.newInstance(offer)
}
