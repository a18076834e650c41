/*
 * Navigation screen that shows a new profile fragment in place.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.profile.ProfileFragment

internal class BonusScreen : CashBackScreen() {
    override fun createFragment(): Fragment = ProfileFragment.newInstance()
}
