/*
 * Formats a ticket's time as day, month name, year and time in the device locale, with the part
 * after the comma styled bold. A ticket without a time gives null.
 */
package formatter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import ru.lorririx.volga.model.Ticket
import java.text.SimpleDateFormat
import java.util.Locale

class TicketDateFormatter {

    fun formatTicketDate(ticket: Ticket): Spannable? {
        val ticketTime = ticket.time ?: return null
        val dateFormat = SimpleDateFormat("d MMMM yyyy, HH:mm", Locale.getDefault())
        val date: String = dateFormat.format(ticketTime)
        val spannableString = SpannableString(date)

        // The span starts just after the comma in the pattern, so only the space and the HH:mm
        // time are bold.
        spannableString.setSpan(StyleSpan(Typeface.BOLD), date.indexOf(",") + 1, date.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
