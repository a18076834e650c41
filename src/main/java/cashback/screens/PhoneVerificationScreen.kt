/*
 * Navigation screen that shows a card registration fragment in place for the phone number it
 * holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.ui.cardregistration.CardRegistrationFragment

class PhoneVerificationScreen(
    private val phone: String
) : CashBackScreen() {
    override fun createFragment(): Fragment = CardRegistrationFragment.newInstance(phone)
}
