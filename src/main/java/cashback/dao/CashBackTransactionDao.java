package cashback.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import ru.lorririx.cashback.source.db.CashBackTransactionEntity;

/**
 * Access to the cash_back_transaction table; CashBackTransactionRoomDao implements it. All calls
 * block the calling thread.
 */
@Dao
public interface CashBackTransactionDao {
  @Query("DELETE FROM cash_back_transaction")
  void deleteAll();

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertAll(List<CashBackTransactionEntity> entities);

  @Query("SELECT * FROM cash_back_transaction")
  List<CashBackTransactionEntity> getAll();
}
