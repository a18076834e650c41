/*
 * Provides cash-back transactions as a cache-then-network stream. The stored transactions are
 * emitted first, then a fresh list from the network, which also replaces the stored rows. Both
 * steps map raw records to domain objects and wrap them in Result. The subscription getter and
 * update pass straight through to the repository on the io scheduler.
 */
package ru.lorririx.cashback.usecase

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.mapper.CashBackTransactionMapper
import app.data2.BonusPrefs
import app.result.Result
import retrofit2.http.Body
import ru.lorririx.cashback.domain.CashBackSubscriptions
import ru.lorririx.cashback.domain.CashBackTransaction
import ru.lorririx.cashback.repository.CashBackTransactionRepository
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ui.util.ioMainFlowableTransformer
import ui.util.singleListOrError
import ui.util.singleToResultTransformer

class CashBackTransactionUseCase @Inject constructor(
    private val repo: CashBackTransactionRepository,
    private val baseRepository: BonusPrefs
) {
    /**
     * Reads the stored rows when subscribed; singleListOrError gets a message for the case where
     * the mapped list is empty.
     */
    private fun loadFromCache(): Single<Result<List<CashBackTransaction>>> {
        return Single.fromCallable { repo.getTransactions() }
            .map { CashBackTransactionMapper().mapAll(it) }
            .compose(singleListOrError("Cash back transaction are empty"))
    }

    private fun loadFromNetwork(): Single<Result<List<CashBackTransaction>>> {
        // The request is built from the login saved at the time this method is called, not at the
        // time of subscription.
        return repo.loadTransactions(BaseBonusesRequest(baseRepository.getLogin()))
            .doOnSuccess {
                repo.clearTransactions()
                repo.insertTransactions(it)
            }
            .map { CashBackTransactionMapper().mapAll(it) }
            .compose(singleToResultTransformer())
    }

    fun loadTransactions(): Observable<Result<List<CashBackTransaction>>> {
        // concatWith subscribes to the network Single only after the cache Single has emitted, so
        // subscribers get at most two lists, cache first.
        return loadFromCache()
            .concatWith(loadFromNetwork())
            .toObservable()
            .compose(ioMainFlowableTransformer())
    }

    fun getCashBackSubscriptions(): Single<CashBackSubscriptions>
        = repo.getCashBackSubscriptions().subscribeOn(Schedulers.io())

    fun updateCashBackSubscriptions(@Body request: CashBackSubscriptions): Completable
        = repo.updateCashBackSubscriptions(request).subscribeOn(Schedulers.io())
}
