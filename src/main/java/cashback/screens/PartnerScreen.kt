/*
 * Navigation screen that shows a partner info fragment for the partner name it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import partnerinfo.PartnerInfoFragment

class PartnerScreen(private val partnerName: String) : CashBackScreen() {

    override fun createFragment(): Fragment = PartnerInfoFragment.newInstance(partnerName)
}
