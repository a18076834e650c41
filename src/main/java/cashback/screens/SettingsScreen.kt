/*
 * Navigation screen that shows the fragment built by the cashback transaction factory.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.cashback.di.CashBackTransactionFragment

internal class SettingsScreen : CashBackScreen() {
    override fun createFragment(): Fragment = CashBackTransactionFragment.createFragment()
}
