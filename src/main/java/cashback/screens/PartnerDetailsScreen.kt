/*
 * Navigation screen that shows a partner fragment for the partner name it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.partner2.PartnerFragment

class PartnerDetailsScreen(private val partnerName: String) : CashBackScreen() {

    override fun createFragment(): Fragment = PartnerFragment.newInstance(partnerName)
}
