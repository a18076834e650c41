/*
 * Screen that opens a cashback activity hosting card registration for the given phone.
 */
package cashback.screens

import app.ui.cardregistration.CardRegistrationFragment

class PhoneScreen(phone: String) : FragmentFactoryScreen({
    CardRegistrationFragment.newInstance(phone)
})
