/*
 * Empties the card, ticket, item and history tables one after another. An error in any step skips
 * the remaining deletes.
 */
package storage

import io.reactivex.Completable
import javax.inject.Inject
import ru.lorririx.volga.room.AppDatabase

class DatabaseClearer @Inject constructor(private val db: AppDatabase) {

    fun clearAll(): Completable =
        db.cardDao.deleteAll()
            .andThen(db.ticketDao.clearTickets())
            .andThen(db.itemDao.clearItems())
            .andThen(db.historyDao.clearHistory())
}
