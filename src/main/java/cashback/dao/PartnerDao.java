package cashback.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import io.reactivex.Single;

import java.util.List;

import ru.lorririx.cashback.source.db.PartnerWithOffers;

/**
 * Access to the partner table and the offers stored with each partner (partner_offer);
 * PartnerRoomDao implements it. The reads run when the Single is subscribed.
 */
@Dao
public interface PartnerDao {
  /**
   * Removes every partner together with its offers.
   */
  @Query("DELETE FROM partner")
  void deleteAll();

  /**
   * Stores each partner and its offers in one transaction; a partner with a known id replaces the
   * stored one.
   */
  void insertAll(List<PartnerWithOffers> partners);

  @Transaction
  @Query("SELECT * FROM partner")
  Single<List<PartnerWithOffers>> getAll();

  @Transaction
  @Query("SELECT * FROM partner WHERE category_id IN (:categoryIds)")
  Single<List<PartnerWithOffers>> getByCategories(List<String> categoryIds);

  @Transaction
  @Query("SELECT * FROM partner WHERE title = :name")
  Single<List<PartnerWithOffers>> getByName(String name);
}
