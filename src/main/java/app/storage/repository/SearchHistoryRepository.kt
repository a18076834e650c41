/*
 * Gives paged reads, a full clear and a bulk insert for search history through the history DAO.
 * Reads return Room entities unconverted, while writes convert domain points first.
 */
package app.storage.repository

import app.entity.SearchHistoryEntity
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import ru.lorririx.volga.model.SearchHistoryPoint
import ru.lorririx.volga.room.AppDatabase

class SearchHistoryRepository @Inject constructor(private val db: AppDatabase) {

    /**
     * The page value goes to the DAO unchanged, so its numbering is whatever the DAO query
     * expects.
     */
    fun getPoints(page: Int): Single<List<SearchHistoryEntity>> = db.historyDao.getHistoryPage(page)

    fun clearAll(): Completable = db.historyDao.clearHistory()

    /**
     * Points are converted with SearchHistoryEntity.fromSearchHistoryPoint and passed to the DAO in a single
     * call.
     */
    fun replaceAll(points: List<SearchHistoryPoint>): Completable =
        db.historyDao.insertHistory(points.map(SearchHistoryEntity.SearchHistoryEntityFactory::fromSearchHistoryPoint))

}
