/*
 * Looks up rides for a saved vehicle and buys tickets for them, using the ride cache and the
 * ticket repository. A ride search saves the vehicle id, builds a RideRequest from that id and the
 * first cached ride's stations, and calls findRides. It then replaces the cached rides with the
 * result before emitting it. A purchase reads the cached rides and the vehicle id together, turns
 * each ride's chosen payment group into a PaymentInfo, and sends one BuyRequest.
 */
package app.auth

import android.util.Base64
import app.data.RideCache
import app.data.TicketRepository
import app.util.Optional
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import ru.lorririx.volga.api.request.BuyRequest
import ru.lorririx.volga.api.request.PaymentIdData
import ru.lorririx.volga.api.request.PaymentInfo
import ru.lorririx.volga.api.request.RideRequest
import ru.lorririx.volga.exception.ApiErrorException
import ru.lorririx.volga.model.Ride
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Ticket

class RideInteractor @Inject constructor(
        private val rideRepository: RideCache,
        private val paymentRepository: TicketRepository) {

    /**
     * Reads the vehicle id and the first ride together. If no ride is cached, both station ids are
     * null.
     */
    private fun getRideRequest(ticketAmount:Int) = Single.zip(rideRepository.getVehicleIdOptional(), rideRepository.getFirstRide(), BiFunction
    { vehicleId: Optional<String>, ride: Optional<Ride> -> RideRequest(vehicleId.value ?: "", ticketAmount, ride.value?.currentStation?.id, ride.value?.endStation?.id) })

    /**
     * Only an ApiErrorException with code 13 is recovered. It becomes a one-element list holding a
     * Ride built from the error's meta route and current station, and the stream completes
     * normally.
     */
    private fun recoverFromApiError(e: Throwable) = Observable.create<List<Ride>> { emitter ->
        val apiErrorException = e as? ApiErrorException
        if (apiErrorException?.error != null && apiErrorException.error.code == 13) {
            val ride = Ride(
                    route = apiErrorException.error.meta?.route,
                    currentStation = apiErrorException.error.meta?.currentStation,
                    errorCode = apiErrorException.error.code)
            emitter.onNext(listOf(ride))
            emitter.onComplete()
        } else {
            emitter.onError(e)
        }
    }

    /**
     * The index picks one payment group from the ride. An out-of-range index gives an empty list
     * instead of throwing. When info is present, every entry gets the same encoded meta.
     */
    private fun createPaymentInfo(ride: Ride, index: Int, info: String?): PaymentInfo { //null for meta info
        val availablePayments = ride.payments.getOrNull(index)?.map { payment ->
            val meta = if (info != null) PaymentIdData.Meta(encodeBase64(info)) else null
            PaymentIdData(payment.price?.id, payment.wallet?.id, meta)
        } ?: emptyList()
        return PaymentInfo(availablePayments, ride.prevTicket?.id)
    }

    /**
     * NO_WRAP keeps the result on one line; for example "ab" encodes to "YWI=".
     */
    private fun encodeBase64 (info: String): String {
        return Base64.encode(info.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP).toString(Charsets.UTF_8)
    }

    /**
     * Requires a non-empty cached ride list and a saved vehicle id. Stations come from the first
     * ride, while payment info is built for every ride in order.
     */
    fun buyTickets(paymentIndex: Int, metaInfo: String?, source: String): Observable<List<Ticket>> =
            rideRepository.getRides().zipWith(
                    rideRepository.getVehicleIdOptional(),
                    BiFunction { rides: List<Ride>, vehicleId: Optional<String> ->
                        val ride = rides.first()
                        BuyRequest(
                                vehicleId = vehicleId.value!!,
                                paymentInfo = rides.map { createPaymentInfo(it, paymentIndex, metaInfo) },
                                startStationId = ride.currentStation?.id,
                                endStationId = ride.endStation?.id,
                                source = source)
                    })
                    .flatMapObservable { paymentRepository.buyTicket(it) }
                    .subscribeOn(Schedulers.io())

    /**
     * Re-runs the search for the stored vehicle id without clearing the cache. A stored id must
     * exist.
     */
    fun getVehicleRides(ticketAmount: Int): Observable<List<Ride>> = rideRepository.getVehicleIdOptional()
            .flatMapObservable {
                setVehicleAndGetRides(
                        vehicleId = it.value!!,
                        ticketAmount = ticketAmount,
                        cleanCache = false)
            }

    /**
     * Unlike setVehicleAndGetRides, this does not save a vehicle id and does not recover from code
     * 13, so API errors reach the subscriber. On success the cache is still replaced.
     */
    fun getRidesByRequest(ticketAmount: Int): Observable<List<Ride>> =
            getRideRequest(ticketAmount).flatMapObservable()
            { paymentRepository.findRides(it) }
                    .flatMap { rides -> rideRepository.replaceRides(rides).andThen(Observable.just(rides)) }
                    .subscribeOn(Schedulers.io())

    /**
     * Fails with IllegalStateException when the cached ride list is empty.
     */
    fun getNonEmptyRides() = rideRepository.getRides().flatMap(NonEmptyRidesMapper)

    fun setVehicleAndGetRides(vehicleId: String, ticketAmount: Int, cleanCache: Boolean): Observable<List<Ride>> {
        // The clear runs immediately when this method is called, not on subscription, so it
        // happens even if the result is never subscribed.
        if (cleanCache) {
            rideRepository.clear()
        }
        // andThen subscribes to the request only after the vehicle id save completes.
        return rideRepository.saveVehicleId(vehicleId)
                .andThen(getRideRequest(ticketAmount))
                .flatMapObservable { request -> paymentRepository.findRides(request) }
                .onErrorResumeNext { e: Throwable -> recoverFromApiError(e) }
                .flatMap { rides -> rideRepository.replaceRides(rides).andThen(Observable.just(rides)) }
                .subscribeOn(Schedulers.io())
    }

    fun addFavoriteStation(station: Station) = rideRepository.applyEndStation(station)

    fun removeFavoriteStation(station: Station) = rideRepository.applyCurrentStation(station)
}
