/*
 * Navigation screen that shows a new profile menu fragment in place.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import ui.profilemenu.ProfileMenuFragment

internal class CardsScreen : CashBackScreen() {
    override fun createFragment(): Fragment = ProfileMenuFragment.create()
}
