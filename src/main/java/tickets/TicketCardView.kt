/*
 * Renders one ticket card and opens its details screen when tapped. setMyTicketCard stores the
 * card and then refreshViews rewrites the background, route, status, dates and rating from it, so
 * every update helper reads the card just stored. Whether any ticket is sold drives the active
 * colours and whether the route view is enabled.
 */
package tickets

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util3.formatDayOfMonth
import app.util3.formatMonthName
import app.util3.formatTime
import app.util3.setVisible
import ru.dalrenex.core.R.color as ColorRes
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.plurals as PluralsRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.features.ticketCards.TicketCardActivity
import ru.dalrenex.core.model.MyTicketCard
import ru.dalrenex.core.ui.RouteSimpleView
import java.util.Locale

class TicketCardView : FrameLayout {

    /**
     * Starts as an empty MyTicketCard, so a tap before any binding still has a card to pass on.
     */
    private var ticketCard = MyTicketCard()

    val myTicketCard: MyTicketCard
            get() = ticketCard

    constructor(context: Context) : super(context)

    init {
        LayoutInflater.from(context).inflate(LayoutRes.view_ticket_card, this)
        // This view takes its drawable state from its parent rather than its own.
        isDuplicateParentStateEnabled = true
        setupClickListener()
    }

    fun setMyTicketCard(value: MyTicketCard) {
        ticketCard = value
        refreshViews()
    }

    private fun formatCount(pluralRes: Int, count: Int): String {
        val countWithDesc = resources.getQuantityString(pluralRes, count)
        // Puts the number before the plural word picked for that count, e.g. count 3 gives "3 "
        // followed by the quantity string chosen for 3.
        return String.format(Locale.getDefault(), "%1\$d %2\$s", count, countWithDesc)
    }

    private fun updateCardBackground() {
        val soldCount = ticketCard.ticketList.count { it.isSold }
        // A single sold ticket is enough to make the whole card active; with none it uses the
        // inactive colour.
        val color = if (soldCount > 0) ColorRes.ticket_card_active else ColorRes.ticket_card_inactive
        findViewById<CardView>(IdRes.card).setCardBackgroundColor(ContextCompat.getColor(context, color))
    }

    private fun openTicketCard(view: View) {
        val intent = TicketCardActivity.newIntent(context, myTicketCard)
        context.startActivity(intent)
    }

    private fun updateStatusText() {
        val soldCount = ticketCard.ticketList.count { it.isSold }
        val returnedCount = ticketCard.ticketList.count { it.isReturned }

        val soldCountText = if (soldCount > 0) formatCount(PluralsRes.tickets_sold, soldCount) else ""
        val returnedCountText = if (returnedCount > 0) formatCount(PluralsRes.tickets_returned, returnedCount) else ""

        // Empty parts are dropped, so the text is both parts joined by a comma, just one of them,
        // or empty.
        val statusText = TextUtils.join(", ", listOf(soldCountText, returnedCountText).filter { it.isNotEmpty() })

        val spanString = SpannableString(statusText)
        val colorResId = if (soldCount > 0) ColorRes.ticket_status_active else ColorRes.ticket_status_inactive
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, colorResId))
        // The span starts where the sold text ends: with no sold tickets it covers the whole
        // returned text in the inactive colour, and with only sold tickets the range is empty.
        spanString.setSpan(foregroundColorSpan, soldCountText.length, statusText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(IdRes.status).text = spanString
        // The route drawing is enabled only while at least one ticket is sold.
        findViewById<RouteSimpleView>(IdRes.route).isEnabled = soldCount > 0
    }

    private fun bindDates() {
        val date = ticketCard.ride.datetimeStart
        findViewById<TextView>(IdRes.rideDay).text = date.formatDayOfMonth()
        findViewById<TextView>(IdRes.rideMonth).text = "${date.formatMonthName()},"
        findViewById<TextView>(IdRes.rideTime).text = date.formatTime()
    }

    private fun setupClickListener() {
        // Tapping anywhere on the card opens TicketCardActivity with the card currently shown.
        setOnClickListener {
            openTicketCard(it)
        }
    }

    private fun updateRating() {
        val showRating = ticketCard.isArchive && ticketCard.rating > 0
        findViewById<RatingBar>(IdRes.ratingBar).setVisible(showRating)
        // Negative ratings are clamped to 0 before reaching the RatingBar.
        findViewById<RatingBar>(IdRes.ratingBar).rating = maxOf(ticketCard.rating, 0).toFloat()

        // Uses the opposite rating test to showRating, so the bar and the empty label are never
        // shown together.
        val showNeedRating = ticketCard.isArchive && ticketCard.needRating && ticketCard.rating <= 0
        findViewById<TextView>(IdRes.ratingEmptyLabel).setVisible(showNeedRating)
    }

    private fun updateRoute() {
        // The first ticket stands for the whole card; with an empty list the route views keep
        // whatever they showed before.
        if (ticketCard.ticketList.isNotEmpty()) {
            val firstTicket = ticketCard.ticketList[0]
            findViewById<TextView>(IdRes.routeName).text =
                    context.getString(StringRes.route_name_format, firstTicket.routeName)
            findViewById<RouteSimpleView>(IdRes.route).bindStations(firstTicket.stationStart, firstTicket.stationEnd, false)
        }
    }

    private fun refreshViews() {
        updateCardBackground()
        updateRoute()
        updateStatusText()
        bindDates()
        updateRating()
    }
}
