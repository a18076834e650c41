package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.TariffEntity
import io.reactivex.Completable
import io.reactivex.Maybe

@Dao
interface ReceiptDao {

    /**
     * The tariff of a location; completes without a value when that location has none.
     */
    @Query("SELECT * FROM TariffEntity where locationId = :locationId")
    fun getReceipt(locationId: Long): Maybe<TariffEntity>

    /**
     * Receipts sharing an id replace the stored ones; runs on subscription.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReceipts(receipts: List<TariffEntity>): Completable

    @Query("DELETE FROM TariffEntity where locationId = :locationId")
    fun deleteByLocation(locationId: Long): Completable
}
