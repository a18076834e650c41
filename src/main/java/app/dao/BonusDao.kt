/*
 * Room DAO that reads, replaces and clears every WalletTypeEntity row, each call returning an
 * RxJava Maybe or Completable that runs when subscribed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.WalletTypeEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface BonusDao {

    @Query("SELECT * FROM WalletTypeEntity")
    fun getBonuses(): Maybe<List<WalletTypeEntity>>

    /**
     * A row whose primary key already exists is replaced instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBonuses(bonuses: List<WalletTypeEntity>): Completable

    @Query("DELETE FROM WalletTypeEntity")
    fun clearBonuses(): Completable
}
