/*
 * Drives the booking confirmation screen. It reads the shared user data once, and on start it
 * fills the view with the outbound ride, the passengers and the formatted total. A contacts
 * submission becomes a ticket booking. On success the operation is stored locally, its id and hash
 * are written into the user data and saved, and only then is the payment screen opened; a failure
 * ends in an alert.
 */
package booking.confirm

import app.rides.BookingInteractor
import app.rides.RideDataRepository
import app.util3.PriceFormatter
import app.util3.ResourceManager
import network.SiteUrlBuilder
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.response.OperationResponse

class BookingPresenter(
        private val view: BookingContract.BookingView,
        private val paymentInteractor: BookingInteractor,
        private val userDataInteractor: RideDataRepository,
        private val resourceManager: ResourceManager,
        private val infoUrlFactory: SiteUrlBuilder
) : ExclusiveRxPresenter(), BookingContract {

    /**
     * Loaded once when the presenter is built; saveOperation changes and saves this same object.
     */
    private val userData = userDataInteractor.getUserData()

    override fun onStart() {
        super.onStart()

        // departRide must already be set in the user data, or the !! throws.
        val ride = userData.departRide!!
        view.showRide(ride)

        loadBookingData()
    }

    private fun loadBookingData() {
        // The ticket list comes back directly, and the total is computed from that same list
        // before either is shown.
        val list = paymentInteractor.getPassengerTickets()
        val total = paymentInteractor.calculateTotal(list)

        view.showPassengers(list)
        view.showPrice(userData.passengersCount, PriceFormatter.thousandWithSpaceString(total))
    }

    override fun submitBooking(email: String, phone: String) {
        view.showMessage(resourceManager.getString(StringRes.booking_progress))

        executeExclusively(
                paymentInteractor.bookTickets(userData.departRide.rideSegmentId, userData.passengerDataList, email, phone),
                { onPaymentSuccess(it) },
                { onSubmitError(it) })
    }

    override fun openInfo() = view.openUrl(infoUrlFactory.buildUrlFromResource(StringRes.booking_info_url))

    /**
     * The error's own message is preferred; the booking_error string is used only when the message
     * is null.
     */
    private fun onSubmitError(error: Throwable) = showError(error.message ?: resourceManager.getString(StringRes.booking_error))

    private fun onPaymentSuccess(response: OperationResponse) {
        saveOperation(response.operation)
    }

    private fun saveOperation(operation: Operation) {
        paymentInteractor.saveLocalOperation(operation)

        userData.operationId = operation.operationId
        userData.operationHash = operation.hash

        userDataInteractor.saveUserData(userData)

        view.hideProgress()
        view.openPayment(operation.operationId)
    }

    private fun showError(errorText: String) {
        view.hideProgress()
        view.showAlert(errorText)
    }
}
