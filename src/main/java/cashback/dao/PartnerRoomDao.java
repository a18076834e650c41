/*
 * Stores cashback partners with their offers across two tables and reads them back as
 * PartnerWithOffers. Writes go through two insert adapters and three shared delete statements that
 * the constructor builds once. insertAll writes each partner, clears that partner's stored offers
 * and inserts its new ones. The three reads wrap their SQL in a Single that queries only when
 * subscribed. All three end in queryPartners, which reads the partner rows, fetches their offers
 * with one IN query (in slices when there are many) and attaches each offer list to its partner by
 * id. The partner insert and readPartner must name the same 35 columns in step.
 */
package cashback.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.lorririx.cashback.source.db.CashBackAddressEntity;
import ru.lorririx.cashback.source.db.PartnerEntity;
import ru.lorririx.cashback.source.db.PartnerOfferEntity;
import ru.lorririx.cashback.source.db.PartnerWithOffers;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for the partner table and its partner_offer rows. A partner's address is stored in the
 * partner row itself (embedded columns); its offers point at it through partnerId. Each write runs
 * in one transaction.
 */
public final class PartnerRoomDao implements PartnerDao {
  /**
   * Every transaction, statement and query below runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * Partner rows are written with INSERT OR REPLACE: in SQLite, a clash on a primary key or unique
   * column deletes the old row before the new one goes in.
   */
  private final EntityInsertionAdapter<PartnerEntity> __insertionAdapterOfPartnerEntity;

  /**
   * Offers are also written with INSERT OR REPLACE, one row per offer.
   */
  private final EntityInsertionAdapter<PartnerOfferEntity> __insertionAdapterOfPartnerOfferEntity;

  /**
   * Shared statements are reused across calls; each use acquires one and must release it
   * afterwards, even on failure, as the finally blocks here do.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Clears the offers of every partner; only deleteAll uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOffers;

  /**
   * Deletes the offers of a single partner id; insertAll runs it once per partner.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOffersOfPartner;

  /**
   * No SQL runs here; the adapters and statements only hold their queries until a method uses
   * them.
   */
  public PartnerRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnerEntity = new EntityInsertionAdapter<PartnerEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 35 placeholders: 22 partner columns, then the 13 address columns, in the same
        // order that bind fills them.
        return "INSERT OR REPLACE INTO `partner` (`id`,`bonus_reward`,`booking`,`category_id`,`category_name`,`current_bonus`,`delivery_root_category`,`description`,`image`,`juridical_info`,`liked`,`likes`,`link`,`location`,`logo`,`online`,`phone`,`push_radius`,`rating`,`secondary_link`,`spend_bonus_ban`,`title`,`area`,`building`,`address_city`,`address_country`,`district`,`flat`,`house`,`houseId`,`address_index`,`latitude`,`longitude`,`region`,`address_street`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerEntity value) {
        // Unlike the text columns after it, the id has no branch that binds NULL, so every partner
        // handed to insertAll needs an id.
        stmt.bindString(1, value.getId());
        bindText(stmt, 2, value.getBonusReward());
        // booking, and liked at index 11, are nullable flags written through bindFlag.
        bindFlag(stmt, 3, value.getBooking());
        bindText(stmt, 4, value.getCategoryId());
        bindText(stmt, 5, value.getCategoryName());
        bindText(stmt, 6, value.getCurrentBonus());
        bindText(stmt, 7, value.getDeliveryRootCategory());
        bindText(stmt, 8, value.getDescription());
        bindText(stmt, 9, value.getImage());
        bindText(stmt, 10, value.getJuridicalInfo());
        bindFlag(stmt, 11, value.getLiked());
        bindText(stmt, 12, value.getLikes());
        bindText(stmt, 13, value.getLink());
        bindText(stmt, 14, value.getLocation());
        bindText(stmt, 15, value.getLogo());
        // online, and spend_bonus_ban at index 21, are bound as plain numbers with no null case.
        stmt.bindLong(16, value.getOnline());
        bindText(stmt, 17, value.getPhone());
        bindText(stmt, 18, value.getPushRadius());
        bindText(stmt, 19, value.getRating());
        bindText(stmt, 20, value.getSecondaryLink());
        stmt.bindLong(21, value.getSpendBonusBan());
        bindText(stmt, 22, value.getTitle());
        // A partner without an address stores NULL in all thirteen address columns.
        final CashBackAddressEntity _address = value.getAddress();
        if (_address == null) {
          for (int _i = 23; _i <= 35; _i++) {
            stmt.bindNull(_i);
          }
        } else {
          // The address fields go in the same order as _addressColumns in readPartner; houseIndex
          // is stored in houseId and index in address_index.
          bindText(stmt, 23, _address.getArea());
          bindText(stmt, 24, _address.getBuilding());
          bindText(stmt, 25, _address.getCity());
          bindText(stmt, 26, _address.getCountry());
          bindText(stmt, 27, _address.getDistrict());
          bindText(stmt, 28, _address.getFlat());
          bindText(stmt, 29, _address.getHouse());
          bindText(stmt, 30, _address.getHouseIndex());
          bindText(stmt, 31, _address.getIndex());
          bindText(stmt, 32, _address.getLatitude());
          bindText(stmt, 33, _address.getLongitude());
          bindText(stmt, 34, _address.getRegion());
          bindText(stmt, 35, _address.getStreet());
        }
      }
    };
    this.__insertionAdapterOfPartnerOfferEntity = new EntityInsertionAdapter<PartnerOfferEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `partner_offer` (`id`,`partnerId`,`imageUrl`,`logo`,`title`,`description`,`siteUrl`,`code`,`display`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerOfferEntity value) {
        // A null id lets the database assign the row id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // insertAll never sets partnerId, so each offer must already carry its partner's id, or
        // queryOffers will not attach it to that partner.
        bindText(stmt, 2, value.getPartnerId());
        bindText(stmt, 3, value.getImageUrl());
        bindText(stmt, 4, value.getLogo());
        bindText(stmt, 5, value.getTitle());
        bindText(stmt, 6, value.getDescription());
        bindText(stmt, 7, value.getSiteUrl());
        bindText(stmt, 8, value.getCode());
        // display is bound as a plain number with no null case.
        stmt.bindLong(9, value.getDisplay());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM partner";
      }
    };
    this.__preparedStmtOfDeleteAllOffers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM partner_offer";
      }
    };
    this.__preparedStmtOfDeleteOffersOfPartner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM partner_offer WHERE partnerId = ?";
      }
    };
  }

  /**
   * No type converters are needed, because every column is bound and read as plain text or a
   * number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * A null string binds SQL NULL, which readText turns back into null; an empty string stays
   * empty.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Stored as 1 or 0, and NULL when unset.
  private static void bindFlag(SupportSQLiteStatement stmt, int index, Boolean value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value ? 1 : 0);
    }
  }

  @Override
  public void deleteAll() {
    // This is Room's guard against running this blocking write from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Both statements are acquired before the transaction begins and released only after it ends.
    final SupportSQLiteStatement _stmtOffers = __preparedStmtOfDeleteAllOffers.acquire();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Offers are deleted first, then partners. If either delete throws, setTransactionSuccessful
      // is skipped and endTransaction rolls both back, so the tables are never left with only one
      // of them cleared.
      _stmtOffers.executeUpdateDelete();
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOffers.release(_stmtOffers);
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<PartnerWithOffers> partners) {
    __db.assertNotSuspendingTransaction();
    // The whole list runs in one transaction, so a failure on any partner undoes every insert and
    // delete of this call.
    __db.beginTransaction();
    try {
      // An empty list commits an empty transaction. A partner listed twice is written twice, and
      // the second copy's row and offers are what remain.
      for (PartnerWithOffers _item : partners) {
        __insertionAdapterOfPartnerEntity.insert(_item.getPartner());
        // The partner's stored offers are replaced by the ones it comes with.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOffersOfPartner.acquire();
        try {
          // The shared statement is bound afresh for each partner, since it is acquired and
          // released once per loop.
          _stmt.bindString(1, _item.getPartner().getId());
          _stmt.executeUpdateDelete();
        } finally {
          __preparedStmtOfDeleteOffersOfPartner.release(_stmt);
        }
        // Example: if p1 is stored with offers A and B and inserted again with only C, its row is
        // replaced, A and B are deleted and C is inserted. An empty offer list leaves the partner
        // with no offers.
        __insertionAdapterOfPartnerOfferEntity.insert(_item.getOffers());
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<PartnerWithOffers>> getAll() {
    // fromCallable defers the query until subscription and runs it on the subscribing thread; each
    // new subscription queries again. The query binds no arguments.
    return Single.fromCallable(() -> queryPartners(RoomSQLiteQuery.acquire("SELECT * FROM partner", 0)));
  }

  @Override
  public Single<List<PartnerWithOffers>> getByCategories(List<String> categoryIds) {
    // categoryIds is read when the Single is subscribed, not when this method is called.
    return Single.fromCallable(() -> {
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM partner WHERE category_id IN (");
      // One placeholder is added per id; two ids give "IN (?,?)".
      StringUtil.appendPlaceholders(_stringBuilder, categoryIds.size());
      _stringBuilder.append(")");
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), categoryIds.size());
      int _argIndex = 1;
      for (String _id : categoryIds) {
        // A null id binds NULL, and SQL equality never matches NULL, so a null id adds no
        // partners.
        if (_id == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _id);
        }
        _argIndex++;
      }
      return queryPartners(_statement);
    });
  }

  @Override
  public Single<List<PartnerWithOffers>> getByName(String name) {
    return Single.fromCallable(() -> {
      // A null name binds NULL; title = NULL is never true, so the result is an empty list.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM partner WHERE title = ?", 1);
      if (name == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, name);
      }
      return queryPartners(_statement);
    });
  }

  /**
   * Runs the partner query and the query of their offers in one transaction, and releases the
   * statement.
   */
  private List<PartnerWithOffers> queryPartners(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<PartnerEntity> _partners = new ArrayList<PartnerEntity>();
      // The partner cursor is read to the end and closed before any offer is queried.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        while (_cursor.moveToNext()) {
          _partners.add(readPartner(_cursor));
        }
      } finally {
        // The cursor is closed and the pooled query released even when reading a row throws.
        _cursor.close();
        _statement.release();
      }
      // All offers are fetched in one lookup rather than one query per partner.
      final Map<String, List<PartnerOfferEntity>> _offers = queryOffers(_partners);
      final List<PartnerWithOffers> _result = new ArrayList<PartnerWithOffers>(_partners.size());
      for (PartnerEntity _partner : _partners) {
        final List<PartnerOfferEntity> _partnerOffers = _offers.get(_partner.getId());
        // A partner with no stored offers gets a new empty list, never null. The result keeps the
        // partner cursor's order.
        _result.add(new PartnerWithOffers(_partner, _partnerOffers == null ? new ArrayList<PartnerOfferEntity>() : _partnerOffers));
      }
      // Although the transaction only reads, it is marked successful so that endTransaction ends
      // it normally rather than rolling it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private Map<String, List<PartnerOfferEntity>> queryOffers(List<PartnerEntity> partners) {
    final Map<String, List<PartnerOfferEntity>> _result = new HashMap<String, List<PartnerOfferEntity>>();
    // With no partners, no offer query runs at all.
    if (partners.isEmpty()) {
      return _result;
    }
    // A statement may bind only a limited number of parameters. A longer list is split into slices
    // of at most MAX_BIND_PARAMETER_CNT ids; each slice takes the single-query path below through
    // recursion, and the resulting maps are merged. With a limit of 999, 2100 partners give the
    // slices [0,999), [999,1998) and [1998,2100), the last one clipped by Math.min.
    if (partners.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      for (int _from = 0; _from < partners.size(); _from += RoomDatabase.MAX_BIND_PARAMETER_CNT) {
        final int _to = Math.min(_from + RoomDatabase.MAX_BIND_PARAMETER_CNT, partners.size());
        _result.putAll(queryOffers(partners.subList(_from, _to)));
      }
      return _result;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM partner_offer WHERE partnerId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, partners.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), partners.size());
    int _argIndex = 1;
    for (PartnerEntity _partner : partners) {
      // Partner ids are bound with no null branch, the same way they are stored.
      _statement.bindString(_argIndex, _partner.getId());
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the row loop, and a missing column throws
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "display");
      while (_cursor.moveToNext()) {
        // A NULL offer id comes back as null, matching the nullable id that the offer bind writes.
        final PartnerOfferEntity _item = new PartnerOfferEntity(
            _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfPartnerId),
            _cursor.getString(_cursorIndexOfImageUrl),
            _cursor.getString(_cursorIndexOfLogo),
            _cursor.getString(_cursorIndexOfTitle),
            _cursor.getString(_cursorIndexOfDescription),
            _cursor.getString(_cursorIndexOfSiteUrl),
            _cursor.getString(_cursorIndexOfCode),
            _cursor.getInt(_cursorIndexOfDisplay));
        // Offers are grouped by partnerId. Each list is created on its partner's first offer and
        // keeps cursor order.
        List<PartnerOfferEntity> _list = _result.get(_item.getPartnerId());
        if (_list == null) {
          _list = new ArrayList<PartnerOfferEntity>();
          _result.put(_item.getPartnerId(), _list);
        }
        _list.add(_item);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  /**
   * Builds one partner from the cursor's current row. Column positions are looked up by name for
   * every row, and a missing column throws.
   */
  private static PartnerEntity readPartner(Cursor _cursor) {
    final PartnerEntity _item = new PartnerEntity();
    // Like the insert, id has no null case.
    _item.setId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
    _item.setBonusReward(readText(_cursor, "bonus_reward"));
    _item.setBooking(readFlag(_cursor, "booking"));
    _item.setCategoryId(readText(_cursor, "category_id"));
    _item.setCategoryName(readText(_cursor, "category_name"));
    _item.setCurrentBonus(readText(_cursor, "current_bonus"));
    _item.setDeliveryRootCategory(readText(_cursor, "delivery_root_category"));
    _item.setDescription(readText(_cursor, "description"));
    _item.setImage(readText(_cursor, "image"));
    _item.setJuridicalInfo(readText(_cursor, "juridical_info"));
    _item.setLiked(readFlag(_cursor, "liked"));
    _item.setLikes(readText(_cursor, "likes"));
    _item.setLink(readText(_cursor, "link"));
    _item.setLocation(readText(_cursor, "location"));
    _item.setLogo(readText(_cursor, "logo"));
    // online and spend_bonus_ban are read as ints with no null case, mirroring how they are bound.
    _item.setOnline(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "online")));
    _item.setPhone(readText(_cursor, "phone"));
    _item.setPushRadius(readText(_cursor, "push_radius"));
    _item.setRating(readText(_cursor, "rating"));
    _item.setSecondaryLink(readText(_cursor, "secondary_link"));
    _item.setSpendBonusBan(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "spend_bonus_ban")));
    _item.setTitle(readText(_cursor, "title"));
    // Room leaves the embedded object null when all of its columns are NULL.
    final String[] _addressColumns = {"area", "building", "address_city", "address_country", "district", "flat", "house", "houseId", "address_index", "latitude", "longitude", "region", "address_street"};
    // One non-NULL address column is enough: a partner whose only stored address values are
    // latitude and longitude still gets an address, with the other eleven fields null.
    boolean _hasAddress = false;
    for (String _column : _addressColumns) {
      if (!_cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, _column))) {
        _hasAddress = true;
        break;
      }
    }
    // When every address column is NULL, setAddress is never called, so the partner keeps the
    // address value it was constructed with.
    if (_hasAddress) {
      final CashBackAddressEntity _address = new CashBackAddressEntity();
      _address.setArea(readText(_cursor, "area"));
      _address.setBuilding(readText(_cursor, "building"));
      _address.setCity(readText(_cursor, "address_city"));
      _address.setCountry(readText(_cursor, "address_country"));
      _address.setDistrict(readText(_cursor, "district"));
      _address.setFlat(readText(_cursor, "flat"));
      _address.setHouse(readText(_cursor, "house"));
      // houseId feeds houseIndex and address_index feeds index, the same pairing the insert uses.
      _address.setHouseIndex(readText(_cursor, "houseId"));
      _address.setIndex(readText(_cursor, "address_index"));
      _address.setLatitude(readText(_cursor, "latitude"));
      _address.setLongitude(readText(_cursor, "longitude"));
      _address.setRegion(readText(_cursor, "region"));
      _address.setStreet(readText(_cursor, "address_street"));
      _item.setAddress(_address);
    }
    return _item;
  }

  /**
   * SQL NULL comes back as null, and any other value as its string.
   */
  private static String readText(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  /**
   * NULL gives null, 0 gives false and any other number gives true, so a stored 2 reads as true.
   */
  private static Boolean readFlag(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getInt(_index) != 0;
  }
}
