/*
 * Shows a ticket's route as two text views, one for the start station and one for the end station,
 * both taken from TicketViewData. Each view's visibility is set from whether its name is
 * non-empty. The layout is inflated at construction, so setupData can be called any time
 * afterwards and recomputes both views from scratch.
 */
package ru.lorririx.volga.ui.root.ticketbottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import ru.lorririx.volga.R.id as ViewIds
import ticketview.TicketViewData
import app.util3.setVisible
import ru.lorririx.volga.R

class TicketRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    fun setupData(ticketViewData: TicketViewData) {
        val endStationName = ticketViewData.endStation?.name
        val hasEndList = !endStationName.isNullOrEmpty()

        val routeFrom = findViewById<TextView>(ViewIds.routeFrom)
        val startStationName = ticketViewData.startStation?.name
        routeFrom.setVisible(!startStationName.isNullOrEmpty())

        val routeTo = findViewById<TextView>(ViewIds.routeTo)
        routeTo.setVisible(hasEndList)

        // The dash is appended only when an end name exists. For example, start "A" with end "B"
        // gives "A  —" and then "B". Start "A" with no end gives just "A", and routeTo is set not
        // visible.
        routeFrom.text = if (hasEndList) {
            "$startStationName  —"
        } else {
            startStationName
        }
        routeTo.text = endStationName
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.ticket_bottom_sheet_element_route_view, this)
    }
}
