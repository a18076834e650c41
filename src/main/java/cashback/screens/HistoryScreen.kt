/*
 * Screen that opens a cashback activity hosting a new partners fragment.
 */
package cashback.screens

import app.ui.partners.PartnersFragment

internal class HistoryScreen : FragmentFactoryScreen({
    PartnersFragment.newInstance()
})
