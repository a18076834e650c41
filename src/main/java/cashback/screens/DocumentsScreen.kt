/*
 * Navigation screen that shows a new cashback support fragment in place.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.cashback.support.CashBackSupportFragment

internal class DocumentsScreen : CashBackScreen() {
    override fun createFragment(): Fragment = CashBackSupportFragment.create()

}
