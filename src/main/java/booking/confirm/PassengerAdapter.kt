/*
 * Renders one row per passenger: name, birth date with document, seat, price, and optional tariff,
 * privilege and baggage lines. The list is kept as given and replaced whole by setPassengers,
 * which does not notify, so the caller must refresh the adapter. Each row builds styled text with
 * spans that put the variable part of a label in the accent colour. Optional lines are shown or
 * hidden according to whether their field is null.
 */
package booking.confirm

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util3.PriceFormatter
import app.util3.setVisible
import kotlinx.android.extensions.LayoutContainer
import ru.dalrenex.core.R.color as ColorRes
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes
import ui.payment.PaymentPassengerViewModel

class PassengerAdapter : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

    private var passengers = emptyList<PaymentPassengerViewModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.item_payment_passenger, parent, false)
        return PassengerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        holder.bind(passengers[position])
    }

    override fun getItemCount(): Int = passengers.size

    fun setPassengers(passengers: List<PaymentPassengerViewModel>) {
        this.passengers = passengers
    }

    class PassengerViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Colours and slightly enlarges everything after the label text. For a label "Seat" and
         * seat 12 the text is "Seat 12", and both spans cover 4..7, the space and the number.
         */
        private fun buildSeatLabel(context: Context, data: PaymentPassengerViewModel): Spanned {
            val seatText = context.getString(StringRes.passenger_seat_label)
            val fullSeatText = "$seatText ${data.seat}"

            val spannable = SpannableString(fullSeatText)
            val color = ContextCompat.getColor(context, ColorRes.accent)
            spannable.setSpan(ForegroundColorSpan(color), seatText.length, fullSeatText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(1.1f), seatText.length, fullSeatText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            return spannable
        }

        /**
         * Adds a prefixed piece only when text has content; null or empty returns spanned
         * unchanged. concat yields a Spanned here because its first argument already is one.
         */
        private fun appendPrefix(spanned: Spanned, text: String?, res: Int): Spanned {
            return if (text.isNullOrEmpty()) {
                spanned
            } else {
                TextUtils.concat(spanned, buildPrefixed(text, res)) as Spanned
            }
        }

        /**
         * Formats text into the string resource res and styles the tail of the result, so the
         * resource must place the argument at its end. With a format "Tariff: %s" and "Adult" the
         * result has length 13, so the span starts at 8. An empty text gives an empty span.
         */
        private fun buildPrefixed(text: String, res: Int): Spanned {
            val context = itemView.context
            val textPrefixed = context.getString(res, text)

            val spannable = SpannableString(textPrefixed)
            val colorPasses = ContextCompat.getColor(context, ColorRes.accent)
            val position = textPrefixed.length - text.length
            spannable.setSpan(ForegroundColorSpan(colorPasses), position, textPrefixed.length, 0)
            spannable.setSpan(StyleSpan(Typeface.BOLD), position, textPrefixed.length, 0)
            return spannable
        }

        private fun buildDetails(data: PaymentPassengerViewModel): Spanned {
            // The privilege part always comes first and is built even from an empty string; bind
            // hides the label when privilege is null.
            var spanned = buildPrefixed(data.privilege ?: "", StringRes.privilege_prefix)

            spanned = appendPrefix(spanned, data.privilegeDoc, StringRes.privilege_doc_prefix)
            spanned = appendPrefix(spanned, data.privilegeBarCode, StringRes.privilege_barcode_prefix)

            return spanned
        }

        fun bind(data: PaymentPassengerViewModel) {
            val context = itemView.context

            containerView.findViewById<TextView>(IdRes.passenger_name).text = data.fio
            containerView.findViewById<TextView>(IdRes.passenger_document).text = data.birth + " " + data.doc
            containerView.findViewById<TextView>(IdRes.seat_label).text = buildSeatLabel(context, data)
            containerView.findViewById<TextView>(IdRes.price_label).text = PriceFormatter.thousandWithSpaceString(data.price)

            containerView.findViewById<View>(IdRes.tariff_label).setVisible(data.tariff != null)
            // The text is still set when tariff is null; the line is only hidden.
            containerView.findViewById<TextView>(IdRes.tariff_label).text = buildPrefixed(data.tariff ?: "", StringRes.tariff_prefix)

            containerView.findViewById<View>(IdRes.privilege_label).setVisible(data.privilege != null)
            containerView.findViewById<TextView>(IdRes.privilege_label).text = buildDetails(data)

            // All three baggage views share one null check. The amount is only rewritten when a
            // price exists, so a reused row may keep an older amount while it is hidden.
            containerView.findViewById<View>(IdRes.baggage_label).setVisible(data.baggagePrice != null)
            containerView.findViewById<View>(IdRes.baggage_price).setVisible(data.baggagePrice != null)
            containerView.findViewById<View>(IdRes.baggage_price_currency).setVisible(data.baggagePrice != null)
            data.baggagePrice?.let {
                containerView.findViewById<TextView>(IdRes.baggage_price).text = PriceFormatter.thousandWithSpaceString(it)
            }
        }
    }
}
