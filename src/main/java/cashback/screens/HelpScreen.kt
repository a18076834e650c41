/*
 * Navigation screen that shows a new about-card fragment in place.
 */
package cashback.screens

import aboutcard.AboutCardFragment
import androidx.fragment.app.Fragment

internal class HelpScreen : CashBackScreen() {
    override fun createFragment(): Fragment = AboutCardFragment.newInstance()
}
