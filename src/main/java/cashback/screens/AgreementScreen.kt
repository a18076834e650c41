/*
 * Navigation screen whose fragment is an agreement fragment created for the policy type this
 * screen holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import app.agreement.AgreementFragment
import ru.lorririx.cashback.ui.agreement.PolicyType

class AgreementScreen(
    private val policyType: PolicyType
) : CashBackScreen() {
    override fun createFragment(): Fragment = AgreementFragment.newInstance(policyType)
}
