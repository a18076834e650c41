/*
 * Navigation screen that shows partner offers, passing on the search query, which may be null.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.partner.offers.PartnerOffersFragment

internal class SearchScreen(private val query: String? = null) : CashBackScreen() {
    override fun createFragment(): Fragment = PartnerOffersFragment.newInstance(query)
}
