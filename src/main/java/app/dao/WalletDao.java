/*
 * Persists wallets through Room and reads them back, flattening each WalletEntity into one row of
 * fifteen columns. These hold the scalar fields, three time values stored as timestamps via
 * DateConverter, the five fields of its WalletType and the four of its Wallet.Meta. The insertion
 * adapter's bind writes that layout and getItems rebuilds the nested objects from it, so the
 * column list and both mappings must change together. Nullable strings and timestamps go through
 * small helpers that write or read SQL NULL. The insert and the full clear each run in their own
 * transaction, and every operation is a lazy RxJava source that runs on subscription.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.WalletEntity;
import storage.DateConverter;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.lorririx.volga.model.Wallet;
import ru.lorririx.volga.model.WalletType;

/**
 * Room DAO implementation for the wallets (ItemDao). The wallet's WalletType and Meta are stored
 * flat in columns prefixed wt_ and meta_; an object whose columns are all NULL reads back as null.
 */
public final class WalletDao implements ItemDao {
  /**
   * Every statement and transaction in this class uses this database.
   */
  private final RoomDatabase __db;

  /**
   * The single insert path; its bind defines how a WalletEntity maps onto the fifteen columns.
   */
  private final EntityInsertionAdapter<WalletEntity> __insertionAdapterOfWalletEntity;

  /**
   * One converter instance serves both directions: toTimestamp feeds the binding in bind, and
   * toDate rebuilds the three time fields in getItems.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Shared parameterless DELETE that clearItems borrows and returns on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearItems;

  public WalletDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletEntity = new EntityInsertionAdapter<WalletEntity>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: positions 1 to 6 hold the wallet's own fields, 7 to 11 the
        // WalletType and 12 to 15 the Meta. INSERT OR REPLACE overwrites a row that conflicts on a
        // unique key.
        return "INSERT OR REPLACE INTO `WalletEntity` (`id`,`name`,`amount`,`estimateTime`,`startTime`,`time`,`wt_id`,`wt_categoryId`,`wt_name`,`wt_locationId`,`wt_pricePerItem`,`meta_cardPan`,`meta_cardType`,`meta_merchantId`,`meta_gateway`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Every index is bound on every call, since the compiled statement is reused.
      @Override
      public void bind(SupportSQLiteStatement statement, WalletEntity value) {
        statement.bindLong(1, value.getId());
        bindString(statement, 2, value.getName());
        statement.bindLong(3, value.getAmount());
        // The converter's result goes through the bindLong helper, so a null timestamp is stored
        // as NULL instead of failing on unboxing.
        bindLong(statement, 4, __dateConverter.toTimestamp(value.getEstimateTime()));
        bindLong(statement, 5, __dateConverter.toTimestamp(value.getStartTime()));
        bindLong(statement, 6, __dateConverter.toTimestamp(value.getTime()));
        final WalletType _tmpType = value.getType();
        // A present WalletType fills columns 7 to 11. If it has a null name, only wt_name is NULL,
        // and getItems still rebuilds the type, with name "".
        if (_tmpType != null) {
          statement.bindLong(7, _tmpType.getId());
          statement.bindLong(8, _tmpType.getCategoryId());
          bindString(statement, 9, _tmpType.getName());
          statement.bindLong(10, _tmpType.getLocationId());
          statement.bindLong(11, _tmpType.getPricePerItem());
        } else {
          // All five columns must be NULL for getItems to read the type back as absent; binding
          // every one of them here keeps that rule.
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
        }
        final Wallet.Meta _tmpMeta = value.getMeta();
        // Each Meta field is nullable and goes through bindString. A Meta whose four fields are
        // all null writes the same four NULLs as a missing Meta, so it comes back as null.
        if (_tmpMeta != null) {
          bindString(statement, 12, _tmpMeta.getCardPan());
          bindString(statement, 13, _tmpMeta.getCardType());
          bindString(statement, 14, _tmpMeta.getMerchantId());
          bindString(statement, 15, _tmpMeta.getGateway());
        } else {
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
        }
      }
    };
    this.__preparedStmtOfClearItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WalletEntity";
      }
    };
  }

  /**
   * Sends null to bindNull and other values to bindString, so nullable text columns can be written
   * without a separate check at each call site.
   */
  private static void bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * The same for boxed Long values; passing a null Long straight to bindLong would throw
   * NullPointerException on unboxing.
   */
  private static void bindLong(SupportSQLiteStatement statement, int index, Long value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  @Override
  public Completable insertItems(final List<WalletEntity> items) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list goes in one transaction, so if any wallet fails to bind or insert,
        // nothing from this call is kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWalletEntity.insert(items);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearItems() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Borrowed before the transaction and handed back in finally after it ends, whatever the
        // delete does.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearItems.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearItems.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when nothing is stored.
   */
  @Override
  public Maybe<List<WalletEntity>> getItems() {
    // The pooled query is taken when getItems is called and reused by every subscription until
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WalletEntity", 0);
    return Maybe.fromCallable(new Callable<List<WalletEntity>>() {
      @Override
      public List<WalletEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All fifteen indexes are resolved by name before the loop; a missing column makes
          // getColumnIndexOrThrow fail the Maybe.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfEstimateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "estimateTime");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_id");
          final int _cursorIndexOfTypeCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_categoryId");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_name");
          final int _cursorIndexOfTypeLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_locationId");
          final int _cursorIndexOfTypePricePerItem = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_pricePerItem");
          final int _cursorIndexOfMetaCardPan = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_cardPan");
          final int _cursorIndexOfMetaCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_cardType");
          final int _cursorIndexOfMetaMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_merchantId");
          final int _cursorIndexOfMetaGateway = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_gateway");
          // With no rows the empty list is still emitted as the Maybe's value.
          final List<WalletEntity> _result = new ArrayList<WalletEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WalletType _tmpType;
            // The type is treated as absent only when all five wt_ columns are NULL; a single
            // non-NULL column is enough to build it.
            if (_cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfTypeCategoryId)
                    && _cursor.isNull(_cursorIndexOfTypeName) && _cursor.isNull(_cursorIndexOfTypeLocationId)
                    && _cursor.isNull(_cursorIndexOfTypePricePerItem)) {
              _tmpType = null;
            } else {
              // Numeric type fields are read without NULL checks, while the name falls back to "".
              // For example, a row with wt_id 4 and wt_name NULL yields a WalletType named "".
              _tmpType = new WalletType(_cursor.getInt(_cursorIndexOfTypeId),
                      _cursor.getInt(_cursorIndexOfTypeCategoryId),
                      _cursor.isNull(_cursorIndexOfTypeName) ? "" : _cursor.getString(_cursorIndexOfTypeName),
                      _cursor.getLong(_cursorIndexOfTypeLocationId),
                      _cursor.getInt(_cursorIndexOfTypePricePerItem));
            }
            final Wallet.Meta _tmpMeta;
            // Any non-NULL meta_ column yields a Meta, and the rest stay null through getString.
            // For example, a row with only meta_gateway set gives a Meta with three null fields.
            if (_cursor.isNull(_cursorIndexOfMetaCardPan) && _cursor.isNull(_cursorIndexOfMetaCardType)
                    && _cursor.isNull(_cursorIndexOfMetaMerchantId) && _cursor.isNull(_cursorIndexOfMetaGateway)) {
              _tmpMeta = null;
            } else {
              _tmpMeta = new Wallet.Meta(getString(_cursor, _cursorIndexOfMetaCardPan),
                      getString(_cursor, _cursorIndexOfMetaCardType),
                      getString(_cursor, _cursorIndexOfMetaMerchantId),
                      getString(_cursor, _cursorIndexOfMetaGateway));
            }
            // The name may come back null, and the three times pass through getLong, so a stored
            // NULL reaches DateConverter.toDate as null rather than 0.
            _result.add(new WalletEntity(_cursor.getLong(_cursorIndexOfId),
                    getString(_cursor, _cursorIndexOfName),
                    _cursor.getInt(_cursorIndexOfAmount),
                    __dateConverter.toDate(getLong(_cursor, _cursorIndexOfEstimateTime)),
                    __dateConverter.toDate(getLong(_cursor, _cursorIndexOfStartTime)),
                    __dateConverter.toDate(getLong(_cursor, _cursorIndexOfTime)),
                    _tmpType,
                    _tmpMeta));
          }
          return _result;
        } finally {
          // Closed in finally so a failed mapping still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Reads a nullable text column: NULL gives null, and anything else gives getString.
   */
  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Reads a nullable integer column as a boxed Long, so NULL stays distinct from 0.
   */
  private static Long getLong(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
