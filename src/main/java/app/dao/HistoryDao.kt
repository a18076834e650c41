/*
 * Room DAO for search history rows, with reads in pages of five, replacing inserts and a full
 * clear.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.SearchHistoryEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface HistoryDao {

    /**
     * Pages are taken by ascending id, so page 0 gives rows 1 to 5 and page 2 skips ten and gives
     * rows 11 to 15.
     */
    @Query("SELECT * FROM SearchSuggestionPointEntity ORDER BY id LIMIT 5 OFFSET 5*:page")
    fun getHistoryPage(page: Int): Single<List<SearchHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(history: List<SearchHistoryEntity>): Completable

    @Query("DELETE FROM SearchSuggestionPointEntity")
    fun clearHistory(): Completable
}
