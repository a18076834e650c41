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
     * Completes without a value when no receipt has this id.
     */
    @Query("SELECT * FROM receipts where id = :id")
    fun getReceipt(id: Long): Maybe<TariffEntity>

    /**
     * Receipts sharing an id replace the stored ones; runs on subscription.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReceipts(receipts: List<TariffEntity>): Completable

    @Query("DELETE FROM receipts where id = :id")
    fun deleteReceipt(id: Long): Completable
}
