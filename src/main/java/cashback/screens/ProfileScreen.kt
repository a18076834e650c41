/*
 * Screen that opens a cashback activity hosting a new cashback info fragment.
 */
package cashback.screens

import app.cashback.info.CashBackInfoFragment

internal class ProfileScreen : FragmentFactoryScreen({
    CashBackInfoFragment.create()
})
