/*
 * Caches the user's balance, meaning wallets plus recent tickets, in Room and exposes the reads
 * and writes as RxJava streams. A read joins the wallet table with tickets from the last six
 * hours. A write replaces both tables.
 */
package app.storage.repository

import app.entity.TicketWithPriceEntity
import app.entity.WalletEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.room.AppDatabase
import java.util.Date
import javax.inject.Inject

class BalanceRepository @Inject
internal constructor(private val database: AppDatabase) {

    fun observeBalance(): Maybe<Balance> {
        // six hours ago
        val query = Date(System.currentTimeMillis() - 6 * 60 * 60 * 1000L)
        // zip emits only when both sources emit. An empty wallet list becomes Maybe.empty, so with
        // no wallets there is no balance, even if tickets exist.
        return Maybe.zip(
                database.itemDao.getItems()
                        .flatMap { items -> if (items.isEmpty()) Maybe.empty() else Maybe.just(items) },
                database.ticketDao.getTicketsByDate(query),
                BiFunction<List<WalletEntity>, List<TicketWithPriceEntity>, Balance> { wallets, tickets ->
                    Balance(
                            wallets.map { it.toWallet() },
                            tickets.map { it.toTicket() }
                    )
                })
    }

    fun saveBalance(balance: Balance): Completable {
        // Steps run in order: clear wallets, insert wallets, clear tickets, then insert tickets
        // one by one. When the ticket list is empty, the filter drops it and the chain completes
        // with the ticket table left cleared.
        return database.itemDao.clearItems()
                .andThen(database.itemDao.insertItems(balance.wallets.map { WalletEntity.fromWallet(it) }))
                .andThen(database.ticketDao.clearTickets())
                .andThen(Observable.just(balance))
                .filter { it.tickets.isNotEmpty() }
                .map { it.tickets }
                .flatMap { Observable.fromIterable(it) }
                .flatMapCompletable { database.ticketDao.insertTicket(TicketWithPriceEntity.fromTicket(it)) }
    }

    companion object {}
}
