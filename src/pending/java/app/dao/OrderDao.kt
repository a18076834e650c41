package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.WalletPresetEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface OrderDao {

    /**
     * Each id in the list gets its own bind argument. Ids with no matching row are left out of the
     * result.
     */
    @Query("SELECT * FROM orders where id in (:ids)")
    fun getOrdersByIds(ids: List<Int>): Maybe<List<WalletPresetEntity>>

    /**
     * Orders sharing a primary key replace stored ones; runs on subscription.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrders(orders: List<WalletPresetEntity>): Completable

    @Query("DELETE FROM orders where id = :id")
    fun deleteOrder(id: Long): Completable

    @Query("DELETE FROM orders")
    fun clearOrders(): Completable
}
