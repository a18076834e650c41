/*
 * Turns a wallet into amount view data with a ride count and at most one label: the days left for
 * an active pass, or the start date for one not yet begun. The mapper computes whole days until
 * estimateTime. It hands them, with the start time, to the companion factory, which decides
 * activity and builds the item.
 */
package wallet.mapper

import android.text.Spannable
import android.text.SpannableStringBuilder
import app.util.ResourceHelper
import app.util.SpanFormatter
import app.util.formatDayMonth
import java.util.Date
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Wallet
import viewdata.AmountViewData

class WalletItemMapper(private val resourceManager: ResourceHelper) {

    fun toItem(model: Wallet): AmountViewData {
        val endDate = model.estimateTime // may be null
        // Days are rounded up after subtracting one minute: an end 36 hours away gives (36h −
        // 1min) / 24h ≈ 1.5, so 2. A null end uses 0, which gives a large negative count and no
        // label.
        val expiredDays = Math.ceil(((endDate?.time ?: 0L) - System.currentTimeMillis() - 60000L).toDouble() / (1000 * 60 * 60 * 24)).toInt()
        return WalletItemFactory.create(resourceManager, model.name, model.amount, expiredDays, model.startTime)
    }

    companion object WalletItemFactory {
        private fun expiredLabel(resourceManager: ResourceHelper, days: Int): String? {
            // Zero or negative days produce no label.
            if (days > 0) {
                return resourceManager.getString(R.string.pass_expired_label) + " " +
                        days + " " + resourceManager.getQuantityString(R.plurals.day, days)
            } else {
                return null
            }

        }

        private fun fromLabel(resourceManager: ResourceHelper, date: Date?): String? {
            val label = date?.let { it.formatDayMonth() }

            if (label != null) {
                return resourceManager.getFormattedString(R.string.operation_pass_from_label, label)
            } else {
                return null
            }
        }

        private fun buildItem(resourceManager: ResourceHelper,
                              title: String, rides: Int,
                              label: String?, active: Boolean): AmountViewData {
            val amount: Spannable

            // With zero or negative rides the amount is an empty span.
            if (rides > 0) {
                val rideTitle = resourceManager.getQuantityString(R.plurals.ride, rides)
                amount = SpanFormatter.boldPrefix(rides.toString(), rideTitle)
            } else {
                amount = SpannableStringBuilder()
            }

            return AmountViewData(title = title, amount = amount, estimateStr = label, active = active)
        }

        fun create(resourceManager: ResourceHelper, title: String, rides: Int,
                   daysExpired: Int, startDate: Date?): AmountViewData {

            // A wallet with no start time counts as active; otherwise it is active only once the
            // current time is after its start.
            val active = startDate?.let { Date().after(it) } ?: true

            return if (active)
                buildItem(resourceManager, title, rides, expiredLabel(resourceManager, daysExpired), true)
            else
                buildItem(resourceManager, title, rides, fromLabel(resourceManager, startDate), active)
        }

    }
}
