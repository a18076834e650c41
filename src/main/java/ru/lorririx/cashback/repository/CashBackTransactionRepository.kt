/*
 * Keeps cash-back transactions in the local Room table and forwards transaction and subscription
 * calls to the remote Api, as one injected singleton. The clear, insert and get methods call the
 * transaction DAO directly and block the calling thread. The remote methods return the Api's
 * RxJava Single or Completable as they are, with no caching. loadTransactions does not store what
 * it fetches: a caller must pass the result to insertTransactions to keep it.
 */
package ru.lorririx.cashback.repository

import io.reactivex.Single
import io.reactivex.Completable
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.http.Body
import ru.lorririx.cashback.domain.CashBackSubscriptions
import ru.lorririx.cashback.source.db.BaseBonusesRequest
import ru.lorririx.cashback.source.db.CashBackTransactionEntity
import ru.lorririx.cashback.source.db.DatabaseRepository
import ru.lorririx.cashback.source.remote.Api

@Singleton
class CashBackTransactionRepository @Inject constructor(
    private val api: Api,
    private val database: DatabaseRepository
) {

    fun clearTransactions() {
        database.cashBackTransactionDao.deleteAll()
    }

    /**
     * Builds a fixed value with all three flags set to true, without touching the network or the
     * database.
     */
    fun getDefaultSubscriptions(): Single<CashBackSubscriptions> {
        return Single.just(
            CashBackSubscriptions(
                pushAction = true,
                news = true,
                information = true
            )
        )
    }

    fun insertTransactions(transactions: List<CashBackTransactionEntity>) {
        database.cashBackTransactionDao.insertAll(transactions)
    }

    fun getTransactions(): List<CashBackTransactionEntity> {
        return database.cashBackTransactionDao.getAll()
    }

    /**
     * Only fetches the transactions; the result goes to the database only if the caller passes it
     * to insertTransactions.
     */
    fun loadTransactions(request: BaseBonusesRequest): Single<List<CashBackTransactionEntity>> {
        return api.getCashBackTransactions(request)
    }

    fun getCashBackSubscriptions(): Single<CashBackSubscriptions> = api.getCashBackSubscriptions()

    fun updateCashBackSubscriptions(@Body request: CashBackSubscriptions): Completable =
        api.updateCashBackSubscriptions(request)

}
