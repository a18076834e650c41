/*
 * Stores, deletes and queries wallet presets in Room. Each write and read is wrapped in an RxJava
 * source that does nothing until subscribed and repeats its work on every subscription. Writes run
 * inside a database transaction, so a failure part way through rolls back the whole call. The
 * insertion adapter and the cursor reader mirror each other. startTime passes through the shared
 * DateConverter in both directions, and the nested WalletType is written and read one column at a
 * time. The two delete statements are compiled once and borrowed for each call through acquire and
 * release.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.WalletPresetEntity;
import storage.DateConverter;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.lorririx.volga.model.WalletType;

/**
 * Room DAO implementation for the wallet presets (OrderDao). The preset's WalletType is stored
 * flat in columns prefixed wt_; a type whose columns are all NULL reads back as null.
 */
public final class WalletPresetDao implements OrderDao {
  private final RoomDatabase __db;

  /**
   * Binds one entity per row, in column order 1 to 11. With INSERT OR REPLACE, a row that clashes
   * on a unique key replaces the stored one instead of failing the insert.
   */
  private final EntityInsertionAdapter<WalletPresetEntity> __insertionAdapterOfWalletPresetEntity;

  /**
   * One converter instance serves both the bind step and the cursor reader, so a stored startTime
   * goes out and comes back through the same pair of conversions.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Compiled once and reused across calls. Every acquire must be matched by a release, which the
   * finally blocks below do even when the delete throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOrder;

  private final SharedSQLiteStatement __preparedStmtOfClearOrders;

  public WalletPresetDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletPresetEntity = new EntityInsertionAdapter<WalletPresetEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WalletPresetEntity` (`id`,`name`,`amount`,`price`,`estimatePeriod`,`startTime`,`wt_id`,`wt_categoryId`,`wt_name`,`wt_locationId`,`wt_pricePerItem`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WalletPresetEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getName());
        statement.bindLong(3, value.getAmount());
        statement.bindLong(4, value.getPrice());
        statement.bindLong(5, value.getEstimatePeriod());
        // A null timestamp becomes a NULL column, and the reader hands null back to toDate for a
        // NULL column.
        final Long _tmpStart = __dateConverter.toTimestamp(value.getStartTime());
        if (_tmpStart == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmpStart);
        }
        final WalletType _tmpType = value.getType();
        // A null type writes NULL into all five wt_ columns, which is the only pattern the reader
        // turns back into a null type.
        if (_tmpType != null) {
          statement.bindLong(7, _tmpType.getId());
          statement.bindLong(8, _tmpType.getCategoryId());
          // When a type is present, a null name is written as NULL, but the reader turns that NULL
          // into an empty string. Such a preset therefore reads back with an empty name rather
          // than null.
          if (_tmpType.getName() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpType.getName());
          }
          statement.bindLong(10, _tmpType.getLocationId());
          statement.bindLong(11, _tmpType.getPricePerItem());
        } else {
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
        }
      }
    };
    this.__preparedStmtOfDeleteOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Presets with a null type hold NULL in wt_locationId, and NULL never equals the bound
        // value, so deleteOrder leaves those rows in place.
        return "DELETE FROM WalletPresetEntity where wt_locationId = ?";
      }
    };
    this.__preparedStmtOfClearOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WalletPresetEntity";
      }
    };
  }

  @Override
  public Completable insertOrders(final List<WalletPresetEntity> orders) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All entities go in under one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the whole list.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWalletPresetEntity.insert(orders);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteOrder(final long locationId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The value is bound before the transaction begins. The borrowed statement goes back in
        // finally, after the transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrder.acquire();
        _stmt.bindLong(1, locationId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOrder.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable clearOrders() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearOrders.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearOrders.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when no preset has one of the categories. An empty category list
   * binds no argument and matches nothing.
   */
  @Override
  public Maybe<List<WalletPresetEntity>> getOrdersByIds(final List<Integer> categoryIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built when the method is called, not on subscription. For categoryIds [3, 5] it
    // becomes an IN list of two placeholders, with 3 bound at index 1 and 5 at index 2.
    _stringBuilder.append("SELECT * FROM WalletPresetEntity where wt_categoryId in (");
    final int _inputSize = categoryIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (Integer _item : categoryIds) {
      // A null element binds NULL, which never matches inside IN, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The query is bound once, before this point. Re-subscribing to the returned Maybe reruns it
    // with the same ids, even if the caller's list has changed since.
    return Maybe.fromCallable(new Callable<List<WalletPresetEntity>>() {
      @Override
      public List<WalletPresetEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfEstimatePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatePeriod");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_id");
          final int _cursorIndexOfTypeCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_categoryId");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_name");
          final int _cursorIndexOfTypeLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_locationId");
          final int _cursorIndexOfTypePricePerItem = CursorUtil.getColumnIndexOrThrow(_cursor, "wt_pricePerItem");
          final List<WalletPresetEntity> _result = new ArrayList<WalletPresetEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WalletType _tmpType;
            // The type counts as absent only when all five wt_ columns are NULL. A single non-NULL
            // column is enough to build a WalletType from the rest.
            if (_cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfTypeCategoryId)
                    && _cursor.isNull(_cursorIndexOfTypeName) && _cursor.isNull(_cursorIndexOfTypeLocationId)
                    && _cursor.isNull(_cursorIndexOfTypePricePerItem)) {
              _tmpType = null;
            } else {
              _tmpType = new WalletType(_cursor.getInt(_cursorIndexOfTypeId),
                      _cursor.getInt(_cursorIndexOfTypeCategoryId),
                      _cursor.isNull(_cursorIndexOfTypeName) ? "" : _cursor.getString(_cursorIndexOfTypeName),
                      _cursor.getLong(_cursorIndexOfTypeLocationId),
                      _cursor.getInt(_cursorIndexOfTypePricePerItem));
            }
            final Long _tmpStart = _cursor.isNull(_cursorIndexOfStartTime) ? null : _cursor.getLong(_cursorIndexOfStartTime);
            _result.add(new WalletPresetEntity(_cursor.getLong(_cursorIndexOfId),
                    _cursor.getString(_cursorIndexOfName),
                    _cursor.getInt(_cursorIndexOfAmount),
                    _cursor.getInt(_cursorIndexOfPrice),
                    _cursor.getLong(_cursorIndexOfEstimatePeriod),
                    __dateConverter.toDate(_tmpStart),
                    _tmpType));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws for a missing
          // column.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the garbage collector finalizes this callable,
        // not when a subscription ends.
        _statement.release();
      }
    });
  }

  /**
   * Reports no converter classes; date conversion goes through the __dateConverter instance this
   * DAO creates itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
