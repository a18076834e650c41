package cashback.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import ru.lorririx.cashback.source.db.PartnersFilterEntity;

/**
 * Access to the partners_filter table; PartnersFilterRoomDao implements it. All calls block the
 * calling thread.
 */
@Dao
public interface PartnersFilterDao {
  @Query("DELETE FROM partners_filter")
  void deleteAll();

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertAll(List<PartnersFilterEntity> entities);

  @Query("SELECT * FROM partners_filter")
  List<PartnersFilterEntity> getAll();
}
