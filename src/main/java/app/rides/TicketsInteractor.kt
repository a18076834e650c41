/*
 * Supplies the user's ticket cards from locally stored payment records and refreshes them from the
 * server. myTickets emits the local pending list first, then, after each stored operation has been
 * fetched again and saved, a reloaded local list. Archived tickets combine recent records with
 * whether rating options exist. Each PaymentInfo becomes a MyTicketCard, with fallbacks when the
 * operation or ride is missing.
 */
package app.rides

import android.content.Context

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import app.filters.PaymentInfoRepository

import network.ApiClient

import ru.dalrenex.core.model.MyTicketCard
import ru.dalrenex.core.model.Operation
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.network.api.DalreNexRxAPI
import ru.dalrenex.core.network.api.WeatherAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TicketsInteractor(
    private val api: DalreNexRxAPI,
    private val weatherAPI: WeatherAPI,
    private val paymentInfoRepository: PaymentInfoRepository,
    private val ratingInteractor: RatingRepository,
) {

    // Refreshes the operation of every local ticket from the server, then reloads the local list
    private fun getMyTicketsRemote(): Single<List<MyTicketCard>> {
        // Requests run concurrently through flatMap, and a failing request fails the whole Single,
        // so no reload is emitted; responses without data or operation are skipped.
        return getMyTicketsLocal()
            .flattenAsObservable { it }
            .flatMap { card -> api.getOperation(card.operationId) }
            .filter { it.data?.operation != null }
            .map { it.data.operation }
            .flatMap { operation ->
                updateOperation(operation)
            }
            .toList()
            .flatMap { getMyTicketsLocal() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * andThen emits the operation only after the save completes, which orders the later reload
     * after all writes.
     */
    private fun updateOperation(operation: Operation): Observable<Operation> {
        return paymentInfoRepository
            .saveOperation(operation)
            .andThen(Observable.just(operation))
    }

    private fun getMyTicketsLocal(): Single<List<MyTicketCard>> {
        // Deferring makes the repository read happen at subscription time, so the reload in
        // getMyTicketsRemote sees the saved operations.
        return Single.defer {
            val ticketCards = paymentInfoRepository
                .getPendingPaymentInfos()
                .map { paymentInfoToTicketCard(it, false, false) }
            Single.just(ticketCards)
        }
    }

    fun getArchivedTickets(): Single<List<MyTicketCard>> {
        return Single.zip(
            Single.fromCallable { paymentInfoRepository.getRecentPaymentInfos() },
            ratingInteractor.getRatingOptions().map { true }.toSingle(false),
            BiFunction<List<PaymentInfo>, Boolean, List<MyTicketCard>> { list, showRating ->
                list.map { paymentInfoToTicketCard(it, true, showRating) }
            }
        )
    }

    private fun paymentInfoToTicketCard(
        paymentInfo: PaymentInfo,
        archived: Boolean = false,
        showRating: Boolean = false,
    ): MyTicketCard {
        return MyTicketCard(
            operationId = paymentInfo.operation?.operationId ?: 0,
            operationHash = paymentInfo.operation?.hash ?: "",
            ride = paymentInfo.ride ?: Ride(),
            ticketList = paymentInfo.operation?.tickets ?: emptyList(),
            isArchive = archived,
            needRating = showRating,
            rating = paymentInfo.rating,
        )
    }

    /**
     * concat subscribes to the remote refresh only after the local list has been emitted, so
     * cached cards show first; each property access builds a new stream.
     */
    val myTickets: Flowable<List<MyTicketCard>>
        get() = Single
            .concat(
                getMyTicketsLocal()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()),
                getMyTicketsRemote()
            )

    companion object {
        fun create(context: Context): TicketsInteractor {
            // One client instance creates both API interfaces.
            val apiClient = ApiClient.create2(context)
            return TicketsInteractor(
                apiClient.createDalreNexApi(),
                apiClient.createWeatherApi(),
                PaymentInfoRepository(),
                RatingRepository.getInstance(context),
            )
        }
    }
}
