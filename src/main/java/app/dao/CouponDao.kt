/*
 * Room DAO that reads, replaces and clears every LocationEntity row, each call returning an RxJava
 * Maybe or Completable that runs when subscribed.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.LocationEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface CouponDao {

    @Query("SELECT * FROM LocationEntity")
    fun getCoupons(): Maybe<List<LocationEntity>>

    /**
     * A row whose primary key already exists is replaced instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCoupons(coupons: List<LocationEntity>): Completable

    @Query("DELETE FROM LocationEntity")
    fun clearCoupons(): Completable
}
