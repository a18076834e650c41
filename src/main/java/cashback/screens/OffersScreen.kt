/*
 * Screen that opens a cashback activity hosting a new phone input fragment.
 */
package cashback.screens

import inputphone.InputPhoneFragment

internal class OffersScreen : FragmentFactoryScreen({
    InputPhoneFragment.create()
})
