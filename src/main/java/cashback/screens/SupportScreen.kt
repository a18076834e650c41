/*
 * Screen that opens a cashback activity hosting partner offers with no query.
 */
package cashback.screens

import app.partner.offers.PartnerOffersFragment

internal class SupportScreen : FragmentFactoryScreen({
    PartnerOffersFragment.newInstance()
})
