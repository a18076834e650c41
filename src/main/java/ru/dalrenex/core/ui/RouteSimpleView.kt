/*
 * Shows a route as two text lines, departure and arrival, alongside a dotted line. bindStations
 * passes each StationInfo to bindStationView, which blanks the line for null. Otherwise it builds
 * styled text: the first title is plain, and the second follows in parentheses in the secondary
 * text color. reverseRoute only swaps which of the city and station titles comes first.
 */
package ru.dalrenex.core.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ru.dalrenex.core.R.color as ColorRes
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.model.response.StationInfo

class RouteSimpleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(LayoutRes.view_route_simple, this)
    }

    private fun bindStationView(
        stationView: TextView,
        stationInfo: StationInfo?,
        reverseRoute: Boolean,
    ) {
        if (stationInfo != null) {
            val cityTitle = stationInfo.cityTitle
            val stationTitle = stationInfo.stationTitle
            val name = buildStationText(cityTitle, stationTitle, reverseRoute)
            stationView.text = name
        } else {
            stationView.text = ""
        }
    }

    /**
     * Passes the enabled state on to both station texts and the dotted line, so they are not left
     * in their own separate states.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        findViewById<TextView>(IdRes.from_station).isEnabled = enabled
        findViewById<TextView>(IdRes.to_station).isEnabled = enabled
        findViewById<DottedLine>(IdRes.dotted_line).isEnabled = enabled
    }

    fun bindStations(
        fromStation: StationInfo?,
        toStation: StationInfo?,
        reverseRoute: Boolean,
    ) {
        val departTextView = findViewById<TextView>(IdRes.from_station)
        bindStationView(
            departTextView,
            fromStation,
            reverseRoute,
        )

        val arrivalView = findViewById<TextView>(IdRes.to_station)
        bindStationView(
            arrivalView,
            toStation,
            reverseRoute,
        )
    }

    /**
     * Normal order puts the city first and the station in parentheses; reversed order puts the
     * station first and the city in parentheses.
     */
    private fun buildStationText(
        cityTitle: String,
        stationTitle: String,
        reverseOrder: Boolean,
    ): Spannable {
        return if (reverseOrder) {
            formatRouteTitle(
                stationTitle,
                cityTitle,
            )
        } else {
            formatRouteTitle(
                cityTitle,
                stationTitle,
            )
        }
    }

    /**
     * Colors everything after title, parentheses included: title "City" with station "Main" gives
     * "City (Main)", and the span runs from 4 to 11, covering " (Main)".
     */
    private fun formatRouteTitle(title: String, stationTitle: String?): Spannable {
        val stationCityName = title + if (stationTitle != null) " ($stationTitle)" else ""
        val name = SpannableString(stationCityName)
        name.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.secondary_text)),
            title.length,
            stationCityName.length,
            0,
        )
        return name
    }
}
