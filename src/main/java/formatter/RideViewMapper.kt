/*
 * Builds the ride screen state from one or more rides. mapRides merges the rides' payment groups
 * by position, up to three, and drops empty groups. Each remaining group becomes a price row with
 * amount text, a button label and optional Google Pay data. Title, route, stations and error flag
 * come from the first ride only. FareFormatter supplies both the amount text and the cash sum used
 * for Google Pay.
 */
package formatter

import android.text.Spannable
import app.ride.data.RideViewData
import app.util.ResourceHelper
import ru.lorririx.volga.R
import ru.lorririx.volga.model.GooglePayInfo
import ru.lorririx.volga.model.Payment
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.WalletType
import java.math.BigDecimal

/**
 * Маппер Ride -> RideViewData
 */
class RideViewMapper(private val resourceManager: ResourceHelper) {
    /**
     * Shares resourceManager, so plural ride labels come from the same resources as the other
     * strings.
     */
    private val fareFormatter: FareFormatter = FareFormatter(resourceManager)
    private val routeFormatter: RouteTitleFormatter = RouteTitleFormatter()

    /**
     * Uses the first payment whose wallet category id is 8. Missing merchant or gateway becomes an
     * empty string. The amount is the cash sum of the whole group, turned from kopecks into
     * rubles, which the Google Pay request states.
     */
    private fun findGooglePayInfo(payments: List<Payment>): GooglePayInfo? =
            payments.firstOrNull { it.wallet?.type?.categoryId == 8 }
                    ?.wallet?.meta?.let { meta ->
                GooglePayInfo(
                        merchantId = meta.merchantId ?: "",
                        gateway = meta.gateway ?: "",
                        totalPrice = BigDecimal(fareFormatter.sumCashAmount(payments.mapNotNull { it.price })).movePointLeft(2)
                )
            }

    private fun buildCashSpan(payments: List<Payment>): Spannable =
            fareFormatter.formatAmount(payments.mapNotNull { it.price })

    private fun getPaymentButtonText(payments: List<Payment>): String? =
            payments
                    .firstOrNull()
                    ?.wallet?.type?.categoryId
                    .let { categoryId ->
                        when {
                            // The pass check comes first, so any pass payment in the group wins
                            // even when the first payment has category 7 or 1. Otherwise only the
                            // first payment's category picks the label, and other categories give
                            // no button.
                            payments.any { WalletType.isPass(it.wallet?.type?.categoryId) } ->
                                resourceManager.getString(R.string.ride_payment_pass_btn)
                            payments.isNotEmpty() && categoryId == 7 ->
                                resourceManager.getString(R.string.ride_payment_card_btn)
                            payments.isNotEmpty() && categoryId == 1 ->
                                resourceManager.getString(R.string.ride_payment_cash_btn)
                            else -> null
                        }
                    }

    /**
     * With payments the title is the route label. Otherwise it asks for several stations when both
     * stations are unset, and for one station when one or none is unset.
     */
    private fun getStationHint(ride: Ride): String =
            if (ride.payments.isNotEmpty()) R.string.route
            else {
                val stationNotSelected = ride.stationsNotSelected()
                if (stationNotSelected == 2) R.string.choose_several_stations
                else R.string.choose_one_station
            }.let { resourceManager.getString(it) }

    /**
     * Counts unset stations, from 0 to 2.
     */
    private fun Ride.stationsNotSelected(): Int =
            (if (currentStation == null) 1 else 0) +
            (if (endStation == null) 1 else 0)

    private fun buildPaymentGroups(groups: List<List<Payment>>, showCashButton: Boolean): List<RideViewData.Price> =
            groups.mapIndexedNotNull { index, payments ->
                val gp = findGooglePayInfo(payments)
                // With the cash button hidden, groups carrying Google Pay info are dropped. index
                // keeps the original index, so indexes may skip.
                if (!showCashButton && gp != null) null
                else {
                    RideViewData.Price(
                        index = index,
                        amountStr = buildCashSpan(payments),
                        btnTitle = getPaymentButtonText(payments),
                        gPayInfo = gp
                    )
                }
            }

    fun mapRides(rides: List<Ride>, showCashButton: Boolean): RideViewData {
        // first() throws on an empty list, so at least one ride must be passed.
        val firstRide = rides.first()

        // Первая, вторая и третья группы оплат всех поездок объединяются по порядковому номеру
        val payments = buildList {
            // getOrNull skips rides without payments, and flatten joins the chosen groups.
            // Example: ride A with groups [a1] and [a2] plus ride B with group [b1] give [a1, b1]
            // and [a2].
            add( rides.mapNotNull { it.payments.getOrNull(0) }.flatten() )
            add( rides.filter { it.payments.size > 1 }.map { it.payments[1] }.flatten() )
            // Any group past the third in a ride is ignored.
            add( rides.filter { it.payments.size > 2 }.map { it.payments[2] }.flatten() )
        }.filter { it.isNotEmpty() }

        // paymentError reflects only the first ride's error code being 13.
        return RideViewData(
                screenTitle = getStationHint(firstRide),
                routeNameSpan = routeFormatter.formatRouteTitle(firstRide.route),
                startStation = firstRide.currentStation,
                endStation = firstRide.endStation,
                prices = buildPaymentGroups(payments, showCashButton),
                paymentError = firstRide.errorCode == 13
        )
    }
}
