/*
 * Immutable state for a ride screen: a title, a styled route name, start and end stations, price
 * options and a paymentError flag. Each Price carries an index, a styled amount, an optional
 * button title and optional Google Pay details. The defaults let an empty state be built with no
 * arguments.
 */
package app.ride.data

import android.text.Spannable
import ru.lorririx.volga.model.GooglePayInfo
import ru.lorririx.volga.model.Station

/****************************************************************************************************************************
 * RIDE VIEW-OBJECT
 ****************************************************************************************************************************/
data class RideViewData(val screenTitle: String = "",
                        val routeNameSpan: Spannable? = null,
                        val startStation: Station? = null,
                        val endStation: Station? = null,
                        val prices: List<Price> = emptyList(),
                        val paymentError: Boolean = false) {

    data class Price(val index: Int,
                     val amountStr: Spannable,
                     val btnTitle: String?,
                     val gPayInfo: GooglePayInfo?)
}
