/*
 * Keeps wallet types in Room through three operations: a transactional bulk insert, a delete of
 * every row, and a full-table read. Each is returned as an RxJava source that runs its SQL only
 * when subscribed, and again on each later subscription. Writes roll back entirely if they fail
 * part way through.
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

import app.entity.WalletTypeEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the wallet types (BonusDao).
 */
public final class WalletPresetDaoImpl implements BonusDao {
  private final RoomDatabase __db;

  /**
   * Binds columns 1 to 5 in the order of the INSERT list. A clash on a unique key replaces the
   * stored row instead of failing.
   */
  private final EntityInsertionAdapter<WalletTypeEntity> __insertionAdapterOfWalletTypeEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearBonuses;

  public WalletPresetDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletTypeEntity = new EntityInsertionAdapter<WalletTypeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WalletTypeEntity` (`id`,`categoryId`,`name`,`locationId`,`pricePerItem`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WalletTypeEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getCategoryId());
        // A null name is stored as NULL, and getBonuses returns it as null, so names round-trip
        // unchanged, null included.
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        statement.bindLong(4, value.getLocationId());
        statement.bindLong(5, value.getPricePerItem());
      }
    };
    this.__preparedStmtOfClearBonuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WalletTypeEntity";
      }
    };
  }

  @Override
  public Completable insertBonuses(final List<WalletTypeEntity> bonuses) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list is written in one transaction. An exception skips
        // setTransactionSuccessful, so endTransaction undoes every insert from this call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWalletTypeEntity.insert(bonuses);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearBonuses() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Borrowed from the shared statement and handed back in finally, after the transaction
        // closes, whether or not the delete threw.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearBonuses.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearBonuses.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when nothing is stored.
   */
  @Override
  public Maybe<List<WalletTypeEntity>> getBonuses() {
    // There are no arguments to bind, so the query is acquired when the method is called and the
    // same one runs on every subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WalletTypeEntity", 0);
    return Maybe.fromCallable(new Callable<List<WalletTypeEntity>>() {
      @Override
      public List<WalletTypeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfPricePerItem = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerItem");
          // Pre-sized from the cursor's row count, with one entity added per row in cursor order.
          final List<WalletTypeEntity> _result = new ArrayList<WalletTypeEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            _result.add(new WalletTypeEntity(_cursor.getInt(_cursorIndexOfId),
                    _cursor.getInt(_cursorIndexOfCategoryId),
                    _tmpName,
                    _cursor.getLong(_cursorIndexOfLocationId),
                    _cursor.getInt(_cursorIndexOfPricePerItem)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when the garbage collector finalizes this callable, not
        // when a subscription ends.
        _statement.release();
      }
    });
  }

  /**
   * Reports no type converter classes; every column here maps to a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
