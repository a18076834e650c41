/*
 * Flattens a PassengerTicketData and its Ride into labels and numbers for a payment screen. The
 * Factory's createFromPassenger is the entry point. It copies plain fields from the passenger and
 * uses private extension helpers for the rest: one builds the privilege label and one computes the
 * price. The price falls back to the ride's base price and agent fee when the passenger has no
 * tariff.
 */
package ui.payment

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.Privilege
import ru.dalrenex.core.model.Ride

import app.util3.formatDotted

data class PaymentPassengerViewModel(
    val fio : String,
    val birth : String,
    val doc : String,
    val seat : Int,
    val tariff : String?,
    val privilege : String?,
    val privilegeDoc: String?,
    val privilegeBarCode: String?,
    val price : Float,
    val baggagePrice: Float?,
) {

    companion object Factory {
        /**
         * Tariff, privilege and baggage fields stay null when the passenger lacks them, but price
         * is always computed.
         */
        fun createFromPassenger(passenger: PassengerTicketData,
                                ride: Ride
        ): PaymentPassengerViewModel {
            return PaymentPassengerViewModel(
                fio = passenger.fullName,
                birth = passenger.birth.formatDotted(),
                doc = passenger.docValue,
                seat = passenger.seat,
                tariff = passenger.tariff?.title,
                privilege = passenger.privilege?.describe(),
                privilegeDoc = passenger.privilegeDoc,
                privilegeBarCode = passenger.privilegeBarCode,
                price = passenger.calculatePrice(ride),
                baggagePrice = passenger.baggageTariff?.price
            )
        }

        private fun Float.roundToTwoDecimals(): Float {
            val decimal = DecimalFormat(
                "#.##",
                DecimalFormatSymbols(Locale.ENGLISH)
            ).apply {
                // Rounds up toward positive infinity, so 12.341 becomes 12.35, never 12.34. The float
                // goes in as its shortest decimal, so 12.35 stays 12.35.
                roundingMode = RoundingMode.CEILING
            }.format(toBigDecimal())
            // Locale.ENGLISH makes the formatted text use a dot separator, so toFloat can parse it
            // back.
            return decimal.toFloat()
        }

        // Base fare reduced by the privilege percent, plus the agent fee, rounded up to two decimals
        private fun PassengerTicketData.calculatePrice(ride: Ride):Float {
            // A passenger tariff supplies both the base price and the agent fee; without one, both
            // come from the ride.
            val fullTicketPrice: Float = tariff?.basePrice ?: ride.priceSourceTariff
            val agentFee: Float = tariff?.agentFee ?: ride.priceAgentFee
            val privilegePercent = privilege?.percent ?: 0f
            // Example: base 100, privilege 25, fee 5 gives 100 * 0.75 + 5 = 80.0; with no
            // privilege the percent is 0 and the full base is charged.
            return (fullTicketPrice * ((100f - privilegePercent) / 100f) + agentFee).roundToTwoDecimals()
        }

        private fun Privilege.describe(): String {
            // Percent is a Float, so 50 prints as "Name (50.0%)".
            return "${this.name} (${this.percent}%)"
        }
    }

}
