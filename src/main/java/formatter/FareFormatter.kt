/*
 * Turns a list of prices into fare text. Prices are split by wallet category into pass rides and
 * cash, and each side is summed. The result is a ride-count span, a cash price span, or both
 * joined by " + ". The raw sums are public for callers that need the numbers.
 */
package formatter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import app.util.ResourceHelper
import app.util.SpanFormatter
import app.util.ViewUtils.toPriceSpan as amountSpan
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Price
import ru.lorririx.volga.model.WalletType

class FareFormatter(private val resourceManager: ResourceHelper) {

    fun sumCashAmount(prices: List<Price>): Int =
        prices.filterNot { WalletType.isPass(it.walletCategoryId) }
            .sumAmounts()

    fun formatAmount(prices: List<Price>): Spannable {
        // An empty list gives empty text, while a non-empty list whose sums are both zero still
        // shows a cash span of 0.
        if (prices.isEmpty()) return SpannableString("")

        return buildAmountSpans(prices)
            .toTypedArray()
            .let { TextUtils.concat(*it) }
            .let { SpannableString(it) }
    }

    fun sumPassAmount(prices: List<Price>): Int =
        prices.filter { WalletType.isPass(it.walletCategoryId) }
            .sumAmounts()

    /**
     * Cash is shown when it is positive or when there are no pass rides, so a fare never renders
     * as nothing. Example: cash 0 with pass 0 shows 0, and cash 0 with pass 3 hides cash.
     */
    private fun isCashSpanShown(cashAmount: Int, passAmount: Int): Boolean =
        cashAmount > 0 || passAmount == 0

    private fun hasAmount(amount: Int): Boolean = amount > 0

    private fun List<Price>.sumAmounts(): Int = sumOf { it.amount }

    private fun buildAmountSpans(prices: List<Price>): MutableList<Spannable> {
        val cashAmount = sumCashAmount(prices)
        val passAmount = sumPassAmount(prices)
        val hasTwo = hasAmount(passAmount)

        val passSpanned = if (hasTwo) {
            val ride = resourceManager.getQuantityString(R.plurals.ride, passAmount)
            SpanFormatter.boldPrefix(passAmount.toString(), ride)
        } else null

        val cashSpanned = if (isCashSpanShown(cashAmount, passAmount)) {
            amountSpan(cashAmount)
        } else null

        // Pass goes first. Example: pass 2 and cash 150 give the ride span, " + " and the cash
        // span; pass 2 and cash 0 give only the ride span.
        return mutableListOf(passSpanned, cashSpanned).filterNotNull().toMutableList().apply {
            if (size == 2) {
                add(1, SpannableString(" + "))
            }
        }
    }

}
