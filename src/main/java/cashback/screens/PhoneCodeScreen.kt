/*
 * Navigation screen that shows an SMS code check fragment for the phone number it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import ui.checksms.CheckSmsCodeFragment

internal class PhoneCodeScreen(
    private val phone: String
) : CashBackScreen() {
    override fun createFragment(): Fragment = CheckSmsCodeFragment.newInstance(phone)
}
