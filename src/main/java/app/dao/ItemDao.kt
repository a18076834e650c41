/*
 * Room DAO that reads, replaces and clears every WalletEntity row, each call returning an RxJava
 * Maybe or Completable that runs when subscribed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.WalletEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface ItemDao {

    @Query("SELECT * FROM WalletEntity")
    fun getItems(): Maybe<List<WalletEntity>>

    /**
     * A row whose primary key already exists is replaced instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertItems(items: List<WalletEntity>): Completable

    @Query("DELETE FROM WalletEntity")
    fun clearItems(): Completable
}
