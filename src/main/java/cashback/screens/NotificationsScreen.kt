/*
 * Navigation screen that shows the fragment built by the main bonuses factory.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.bonuses.MainBonusesFragment

internal class NotificationsScreen : CashBackScreen() {
    override fun createFragment(): Fragment = MainBonusesFragment.createFragment()
}
