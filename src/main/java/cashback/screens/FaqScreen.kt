/*
 * Navigation screen that shows a FAQ fragment built from the FAQ item it holds.
 */
package cashback.screens

import androidx.fragment.app.Fragment
import faq.FaqFragment
import ru.lorririx.cashback.domain.FaqModel

internal class FaqScreen(
    private val faqItem: FaqModel
) : CashBackScreen() {
    override fun createFragment(): Fragment = FaqFragment.newInstance(faqItem)

}
