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
import util.applyObservableSchedulers
import util.applySingleJustItemHandler
import util.applySingleListErrorHandler

class CashBackTransactionUseCase @Inject constructor(
    private val repo: CashBackTransactionRepository,
    private val baseRepository: BonusPrefs
) {
    /**
     * Reads the local copy on subscription; the error handler turns failures into a Result
     * carrying this message.
     */
    private fun loadFromCache(): Single<Result<List<CashBackTransaction>>> {
        return Single.fromCallable { repo.loadFromCache() }
            .map { CashBackTransactionMapper().map(it) }
            .compose(applySingleListErrorHandler("Cash back transaction are empty"))
    }

    private fun loadFromNetwork(): Single<Result<List<CashBackTransaction>>> {
        return repo.loadFromNetwork(BaseBonusesRequest(baseRepository.getLogin()))
            .doOnSuccess {
                repo.deleteAllTransactions()
                repo.insertTransactions(it)
            }
            .map { CashBackTransactionMapper().map(it) }
            .compose(applySingleJustItemHandler())
    }

    /**
     * Emits the cached result first, then the network result. The network request starts only
     * after the cache read completes.
     */
    fun loadTransactions(): Observable<Result<List<CashBackTransaction>>> {
        return loadFromCache()
            .concatWith(loadFromNetwork())
            .toObservable()
            .compose(applyObservableSchedulers())
    }

    /**
     * Runs on the io scheduler; the observer thread is left to the caller.
     */
    fun getCashBackSubscriptions(): Single<CashBackSubscriptions>
        = repo.getCashBackSubscriptions().subscribeOn(Schedulers.io())

    fun updateCashBackSubscriptions(@Body request: CashBackSubscriptions): Completable
        = repo.updateCashBackSubscriptions(request).subscribeOn(Schedulers.io())
}
