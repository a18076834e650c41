/*
 * Pairs the actions the booking screen may ask of its presenter, submitting a booking and opening
 * the info page, with the BookingView callbacks the presenter uses to update the screen.
 */
package booking.confirm

import app.ui3.BaseView
import presenter.PresenterLifecycle
import ru.dalrenex.core.model.Ride
import ui.payment.PaymentPassengerViewModel

interface BookingContract : PresenterLifecycle {
    fun submitBooking(email: String, phone: String)
    fun openInfo()

    interface BookingView : BaseView {
        fun showRide(ride: Ride)
        fun showPassengers(passengers: List<PaymentPassengerViewModel>)
        fun showPrice(passengersCount: Int, fullPrice: String)
        fun openUrl(url: String)
        fun openPayment(operationId: Long)
    }
}
