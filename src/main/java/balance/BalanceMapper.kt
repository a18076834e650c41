/*
 * Turns a Balance into the BalanceViewData shown on the balance summary. Cash is formatted from
 * the cash wallet, and passes go through WalletFormatter after sorting by start time. The card
 * wallet is reduced to an icon and its last four digits by CardInfo. Two boolean resources decide
 * whether passes are shown at all and whether only-card mode is set. When passes are enabled but
 * WalletFormatter yields nothing, a buy label with an icon takes their place.
 */
package balance

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import app.ui.carousel.DrawableSpan
import app.util.ResourceHelper
import app.util.ViewUtils
import balance2.BalanceViewData
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Wallet

class BalanceMapper @Inject constructor(private val resources: ResourceHelper) {

    private val walletSpans = WalletFormatter(resources)
    private val cardInfo = CardInfo()

    private fun buildBuyLabel(): Spanned {
        val text = resources.getString(R.string.buy)
        val drawable = resources.getDrawable(R.drawable.ic_buy_pass_mobile)
        // A missing drawable, or one with no width, gives the plain text without an icon.
        return if (drawable == null || drawable.intrinsicWidth <= 0) {
            SpannedString(text)
        } else {
            // The span covers only the first of the two leading spaces, so the drawable replaces
            // it and the second space keeps a gap before the text.
            SpannableString("  " + text).also {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                it.setSpan(DrawableSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun cardWalletInfo(balance: Balance): BalanceViewData.Card? {
        // Null when the balance has no card wallet.
        return balance.cardWallet?.let {
            BalanceViewData.Card(
                iconRes = cardInfo.cardIconRes(it),
                pan = cardInfo.cardLast4(it)
            )
        }
    }

    private fun cashText(balance: Balance): Spanned? {
        return balance.cashWallet?.let { ViewUtils.formatAmount(it.amount) }
    }

    private fun passesText(balance: Balance): Spanned {
        val passes = balance.passWallets
        // With passes disabled the result is an empty text rather than null, so the buy label
        // never appears.
        return if (resources.getBoolean(R.bool.mobile_passes_enable)) {
            walletSpans
                .format(passes.sortedWith(WalletStartTimeComparator()))
                ?: buildBuyLabel()
        } else SpannedString("")
    }

    fun buildSummary(balance: Balance): BalanceViewData = BalanceViewData(
        cashSpan = cashText(balance),
        passSpan = passesText(balance),
        card = cardWalletInfo(balance),
        onlyCardMode = resources.getBoolean(R.bool.mobile_only_cards_mode),
        hasTicket = balance.tickets.isNotEmpty()
    )

    /**
     * Sort by start date ascending; wallets without a start date come first.
     */
    private class WalletStartTimeComparator : Comparator<Wallet> {

        override fun compare(o1: Wallet, o2: Wallet): Int {
            return compareValues(o1.startTime, o2.startTime)
        }
    }
}
