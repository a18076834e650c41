/*
 * Fetches payment info and ticket lists for an operation. It writes each fetched operation into
 * PaymentInfoRepository before emitting its tickets, while observePaymentInfo reads only that
 * local store.
 */
package app.rides

import android.content.Context
import app.filters.PaymentInfoRepository
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiClient
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.Ticket
import ru.dalrenex.core.network.api.DalreNexRxAPI

class TicketRepository(
    private val api: DalreNexRxAPI,
    private val paymentInfoRepo: PaymentInfoRepository,
) {

    fun observePaymentInfo(operationId: Long): Maybe<PaymentInfo> {
        // Deferred so the lookup runs at subscription on the io scheduler. A null result completes
        // empty instead of failing.
        return Maybe.defer {
            paymentInfoRepo.getPaymentInfoByOperationId(operationId)?.let { info ->
                Maybe.just(info)
            } ?: Maybe.empty()
        }.subscribeOn(Schedulers.io())
    }

    fun getOperationTickets(operationId: Long): Single<List<Ticket>> {
        return api.getOperation(operationId)
            .flatMap { response ->
                val operation = response.data.operation
                // The tickets are emitted only after the save completes, so a failed save fails
                // the whole Single.
                paymentInfoRepo.saveOperation(operation)
                    .andThen(Observable.just(operation.tickets))
            }
            .flatMapIterable { it }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object Factory {
        fun create(context: Context): TicketRepository {
            val api = ApiClient.create2(context).createDalreNexApi()
            return TicketRepository(api, PaymentInfoRepository())
        }
    }
}
