/*
 * Builds the pass line for a card. Several passes collapse to a count with a plural label, while a
 * single pass shows its rides or days, greyed out when it starts in the future.
 */
package balance

import android.text.Spannable
import android.text.Spanned
import android.text.SpannedString
import app.util.ResourceHelper
import app.util.SpanFormatter
import ru.lorririx.volga.R
import ru.lorririx.volga.model.CardPass

class PassSummary(private val resources: ResourceHelper) {

    /**
     * Rides are shown whenever any remain; days are used only when rides is zero or less.
     */
    private fun passUsageText(pass: CardPass): Spannable = if (pass.rides > 0) {
        val text = resources.getQuantityString(R.plurals.ride, pass.rides)
        SpanFormatter.boldPrefix(pass.rides.toString(), text)
    } else {
        val text = resources.getQuantityString(R.plurals.day, pass.days)
        SpanFormatter.boldPrefix(pass.days.toString(), text)
    }

    fun summarizePasses(passes: List<CardPass>): Spanned? {
        // With more than one pass the method returns the untinted count at once; otherwise
        // maxByOrNull yields the single pass, or null for an empty list.
        val pass = if (passes.size > 1) {
            return SpannedString(
                passes.size.toString() + " " + resources.getQuantityString(
                    R.plurals.pass,
                    passes.size
                )
            )
        } else passes.maxByOrNull(CardPass::id)
        return pass?.run { WalletFormatter.tintIfInFuture(resources, passUsageText(pass), startDate) }
    }
}
