/*
 * Formats the pass wallets of a balance into one styled line. Several wallets collapse to a
 * category icon plus a label built from the count. A single wallet becomes its remaining days when
 * its amount is negative and time remains, or its remaining rides when its amount is positive.
 * Labels whose start lies in the future are tinted with the disabled colour by tintIfInFuture,
 * which PassSummary also uses.
 */
package balance

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import app.transport.TypeIconSelector
import app.ui.carousel.DrawableSpan
import app.util.ResourceHelper
import app.util.SpanFormatter
import java.util.Date
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Wallet

class WalletFormatter(private val resources: ResourceHelper) {

    private val typeIconSelector = TypeIconSelector()

    private fun ridesLabel(count: Int): Spannable {
        val text = resources.getQuantityString(R.plurals.ride, count)
        return SpanFormatter.boldPrefix(count.toString(), text)
    }

    private fun remainingMillis(wallet: Wallet): Long {
        // Time is counted from the later of now and the wallet's start, so a pass not yet started
        // keeps its full length; a missing end time or one already past gives 0.
        return wallet.estimateTime?.run {
            val nowIssuedAt = Math.max(
                System.currentTimeMillis(),
                wallet.startTime?.time ?: 0
            )
            Math.max(0, time - nowIssuedAt)
        } ?: 0
    }

    private fun remainingDaysLabel(remainingInMillis: Long): Spannable {
        // one minute is subtracted before rounding up to whole days
        val daysRemaining =
            Math.ceil((remainingInMillis - DateUtils.MINUTE_IN_MILLIS) / DateUtils.DAY_IN_MILLIS.toDouble())
                .toInt()
        // Exactly two days left gives ceil(1.9993) = 2, and one minute or less left gives 0.
        val text = resources.getQuantityString(R.plurals.day, daysRemaining)
        return SpanFormatter.boldPrefix(daysRemaining.toString(), text)
    }

    fun format(wallets: List<Wallet>): Spanned? {
        val wallet = wallets.firstOrNull() ?: return null
        val category = wallet.type?.categoryId ?: 2
        return if (wallets.size > 1) {
            buildCountLabel(resources, wallets.size, typeIconSelector.iconFor(category))
        } else {
            val remainingInMillis = remainingMillis(wallet)
            val summary: Spannable? = when {
                // A single wallet with amount 0, or with a negative amount and no time left, gives
                // null.
                wallet.amount < 0 && remainingInMillis > 0 -> remainingDaysLabel(
                    remainingInMillis
                )
                wallet.amount > 0 -> resources.let { ridesLabel(wallet.amount) }
                else -> null
            }
            summary.run { tintIfInFuture(resources, this, wallet.startTime) }
        }
    }

    companion object {

        private fun isInFuture(date: Date?) = (date?.time ?: 0) - System.currentTimeMillis() > 0

        fun buildCountLabel(rm: ResourceHelper, count: Int, countIcon: Int): Spanned? {
            if (count == 0) return null

            // Three wallets pass 2 to the string; a single wallet leaves only the icon.
            val format = if (count > 1) rm.getFormattedString(
                R.string.main_pass_more_label,
                count - 1
            ) else ""
            // The icon span replaces the first of the two leading spaces; with no drawable, the
            // spaces stay as plain text.
            return SpannableString("  $format").also {
                rm.getDrawable(countIcon)
                    ?.run {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        it.setSpan(DrawableSpan(this), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
            }
        }

        fun tintIfInFuture(rm: ResourceHelper, label: Spannable?, start: Date?): Spannable? {
            return if (isInFuture(start) && label != null) {
                // The span is set on the given label itself, so the caller's object is changed and
                // returned; a null start counts as not in the future.
                label.setSpan(
                    ForegroundColorSpan(rm.getColor(R.color.disabled)),
                    0,
                    label.length,
                    0
                )
                label
            } else label
        }
    }
}
