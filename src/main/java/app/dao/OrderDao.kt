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
     * The presets whose wallet type is of one of the categories. Each id in the list gets its own
     * bind argument.
     */
    @Query("SELECT * FROM WalletPresetEntity where wt_categoryId in (:categoryIds)")
    fun getOrdersByIds(categoryIds: List<Int>): Maybe<List<WalletPresetEntity>>

    /**
     * Orders sharing a primary key replace stored ones; runs on subscription.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrders(orders: List<WalletPresetEntity>): Completable

    /**
     * Deletes the presets of one location.
     */
    @Query("DELETE FROM WalletPresetEntity where wt_locationId = :locationId")
    fun deleteOrder(locationId: Long): Completable

    @Query("DELETE FROM WalletPresetEntity")
    fun clearOrders(): Completable
}
