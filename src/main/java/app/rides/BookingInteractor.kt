/*
 * Wraps the booking server calls and the locally stored payment records used by the payment flow.
 * Cancel, fetch-operation and temporary-booking requests pass through ServerResponseTransformer,
 * run on the io scheduler and deliver on the Android main thread. Passenger rows and saved
 * PaymentInfo records both take their ride from the depart ride in the stored user data. markPaid
 * changes an operation in place and then persists it through saveLocalOperation, which builds a
 * fresh PaymentInfo each time.
 */
package app.rides

import android.content.Context

import com.google.gson.Gson

import io.reactivex.Observable

import app.filters.PaymentInfoRepository
import app.filters.UserDataRepository

import network.ApiClient

import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.PassengerTicketData
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.request.TicketRequest
import ru.dalrenex.core.model.response.OperationResponse
import ru.dalrenex.core.network.api.DalreNexRxAPI

import app.rx.ServerResponseTransformer

import ui.payment.PaymentPassengerViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookingInteractor(
    private val api: DalreNexRxAPI,
    private val paymentInfoRepository: PaymentInfoRepository,
    private val userDataRepository: UserDataRepository,
) {

    /**
     * Used only to turn the flattened ticket list of bookTickets into a JSON string.
     */
    private val gson = Gson()

    // Sums in whole hundredths so that float rounding errors do not add up
    fun calculateTotal(payments: List<PaymentPassengerViewModel>): Float {
        var totalPrice = 0
        for (formData in payments) {
            // Each line is rounded to the nearest hundredth (2.35 is 234.99998 in float, which
            // gives 235). For example, 150.5 + 20.25 gives 17075, which returns 170.75. A missing
            // baggage price counts as zero. An empty list gives 0.0.
            totalPrice += Math.round((formData.price + (formData.baggagePrice ?: 0f)) * 100)
        }
        return totalPrice / 100.0f
    }

    fun cancelBooking(operationId: Long): Observable<OperationResponse> {
        return api
            .cancelBooking(operationId)
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOperation(operationId: Long): Observable<OperationResponse> {
        return api
            .getOperation(operationId)
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each passenger becomes a ticket request, followed by a baggage request only when
     * baggageTariff is set, so the pair order is kept per passenger; for example, two passengers
     * where only the second has baggage give [ticket1, ticket2, baggage2].
     */
    fun bookTickets(
        rideId: String,
        passengers: List<PassengerTicketData>,
        email: String,
        phone: String,
    ): Observable<OperationResponse> {
        val tickets = ArrayList<TicketRequest>()
        for (formData in passengers) {
            val ticketData = ArrayList<TicketRequest>()
            ticketData.add(
                TicketRequest.mapTicket(formData, email, phone)
            )
            val baggageTariff = formData.baggageTariff
            if (baggageTariff != null) {
                ticketData.add(
                    TicketRequest.mapBaggage(formData, email, phone)
                )
            }
            tickets.addAll(ticketData)
        }
        // The whole list goes to bookTmp as a single JSON string argument; an empty passenger list
        // serializes to an empty JSON array.
        val ticketsData = gson.toJson(tickets)
        return api
            .bookTmp(rideId, ticketsData)
            .compose(ServerResponseTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds one view model per stored passenger, in passengerDataList order, each paired with the
     * same depart ride.
     */
    fun getPassengerTickets(): List<PaymentPassengerViewModel> {
        val userData = userDataRepository.getUserData()
        val passengers = ArrayList<PaymentPassengerViewModel>()
        for (passenger in userData.passengerDataList) {
            passengers.add(
                PaymentPassengerViewModel.createFromPassenger(passenger, userData.departRide)
            )
        }
        return passengers
    }

    fun saveLocalOperation(operation: Operation) {
        val userData = userDataRepository.getUserData()
        val paymentRepo = PaymentInfoRepository()
        // Only operationId, operation and ride are set here; the ride comes from the current user
        // data, not from the operation.
        val paymentInfo = PaymentInfo()
        paymentInfo.operationId = operation.operationId
        paymentInfo.operation = operation
        paymentInfo.ride = userData.departRide
        paymentRepo.savePaymentInfo(paymentInfo)
    }

    /**
     * The nullable result is passed straight through from the repository lookup.
     */
    fun getPaymentInfo(operationID: Long): PaymentInfo? {
        return paymentInfoRepository.getPaymentInfoByOperationId(operationID)
    }

    /**
     * Mutates the given operation and each of its tickets, so the caller's object also carries
     * status 1 after this call.
     */
    fun markPaid(operation: Operation) {
        operation.status = 1
        for (ticket in operation.tickets) {
            ticket.status = 1
        }
        saveLocalOperation(operation)
    }

    companion object {

        /**
         * Wires the real API client and new repository instances; tests or callers can use the
         * constructor to pass their own.
         */
        fun create(context: Context): BookingInteractor {
            return BookingInteractor(
                ApiClient.create2(context).createDalreNexApi(),
                PaymentInfoRepository(),
                UserDataRepository(context),
            )
        }
    }
}
