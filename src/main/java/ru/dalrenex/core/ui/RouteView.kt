/*
 * Shows one ride in an inflated constraint layout: its date, departure and arrival times, start
 * and end stations with their regions, and the route name. setRide must be called after
 * construction. It looks up each child by id on every call and overwrites its text, so calling it
 * again replaces the previous ride. Station labels are styled spans built by buildStationTitle.
 */
package ru.dalrenex.core.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.util3.formatDayShortMonth
import app.util3.formatTime

import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes

import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.response.StationInfo

class RouteView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(LayoutRes.view_route, this)
    }

    /**
     * Builds "City (Station)" with the city part bold and the bracketed station part at 80% size.
     * For example, city "Tver" and station "Central" give "Tver (Central)", bold over 0..4 and
     * shrunk over 4..14. A null stationInfo gives an empty string with zero-length spans.
     */
    private fun buildStationTitle(stationInfo: StationInfo?): Spannable {
        val cityTitle = stationInfo?.cityTitle ?: ""
        val stationTitle = if (stationInfo?.stationTitle != null)
            " (${stationInfo.stationTitle})"
        else ""

        val title = cityTitle + stationTitle
        return SpannableString(title).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, cityTitle.length, 0)
            setSpan(RelativeSizeSpan(0.8f), cityTitle.length, title.length, 0)
        }
    }

    fun setRide(ride: Ride) {

        findViewById<TextView>(IdRes.route_date).text =
            ride.datetimeStart.formatDayShortMonth()

        findViewById<TextView>(IdRes.route_start_time).text =
            ride.datetimeStart.formatTime()

        findViewById<TextView>(IdRes.route_end_time).text =
            ride.datetimeEnd.formatTime()

        findViewById<TextView>(IdRes.route_start_station).text =
            buildStationTitle(ride.stationStart)

        // A null start station sets null text, which clears the field.
        findViewById<TextView>(IdRes.route_start_region).text = ride.stationStart?.fullRegion

        findViewById<TextView>(IdRes.route_end_station).text =
            buildStationTitle(ride.stationEnd)

        findViewById<TextView>(IdRes.route_end_region).text =
            ride.stationEnd?.fullRegion


        findViewById<TextView>(IdRes.route_name).text = context.getString(StringRes.route_name_format, ride.routeName)
    }

}
