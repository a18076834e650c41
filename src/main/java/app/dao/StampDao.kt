/*
 * Room DAO that reads, replaces and clears every ReplenishmentEntity row, each call returning an
 * RxJava Maybe or Completable that runs when subscribed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.ReplenishmentEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface StampDao {

    @Query("SELECT * FROM ReplenishmentEntity")
    fun getStamps(): Maybe<List<ReplenishmentEntity>>

    /**
     * A row whose primary key already exists is replaced instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStamps(orders: List<ReplenishmentEntity>): Completable

    @Query("DELETE FROM ReplenishmentEntity")
    fun clearStamps(): Completable
}
