/*
 * Navigation screen that shows a new unauthorized-state fragment in place.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.unauth.UnAuthFragment

internal class TermsScreen : CashBackScreen() {
    override fun createFragment(): Fragment = UnAuthFragment.newInstance()
}
