/*
 * Persists ReplenishmentEntity rows (id, price, locationId) through Room and returns each
 * operation as an RxJava source that does its work only when subscribed. The insert and the
 * full-table delete each run in their own transaction, using statements built once in the
 * constructor. getStamps turns every stored row into a ReplenishmentEntity. Nothing here filters
 * by location: the locationId column is only written and read back.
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

import app.entity.ReplenishmentEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the replenishment presets (StampDao).
 */
public final class ReplenishmentDaoImpl implements StampDao {
  private final RoomDatabase __db;

  /**
   * For each entity in a list, binds id, price and locationId to placeholders 1 to 3. INSERT OR
   * REPLACE overwrites a row that conflicts on a unique key.
   */
  private final EntityInsertionAdapter<ReplenishmentEntity> __insertionAdapterOfReplenishmentEntity;

  /**
   * Parameterless DELETE shared across calls; each use is acquire, execute, then release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearStamps;

  public ReplenishmentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReplenishmentEntity = new EntityInsertionAdapter<ReplenishmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ReplenishmentEntity` (`id`,`price`,`locationId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ReplenishmentEntity value) {
        statement.bindLong(1, value.getId());
        // Price is bound as a long here but read back with getInt in getStamps, so it round-trips
        // only within int range.
        statement.bindLong(2, value.getPrice());
        statement.bindLong(3, value.getLocationId());
      }
    };
    this.__preparedStmtOfClearStamps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ReplenishmentEntity";
      }
    };
  }

  @Override
  public Completable insertStamps(final List<ReplenishmentEntity> orders) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If writing any entity throws, the transaction is never marked successful, and
        // endTransaction rolls back the whole list.
        __db.beginTransaction();
        try {
          __insertionAdapterOfReplenishmentEntity.insert(orders);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearStamps() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired outside the try and released in finally after the transaction has ended, so a
        // failing delete still returns it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearStamps.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearStamps.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when nothing is stored.
   */
  @Override
  public Maybe<List<ReplenishmentEntity>> getStamps() {
    // Takes no bind arguments, and the same pooled query is re-run on every subscription until
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ReplenishmentEntity", 0);
    return Maybe.fromCallable(new Callable<List<ReplenishmentEntity>>() {
      @Override
      public List<ReplenishmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name, so the mapping does not depend on the table's
          // column order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          // An empty table gives an empty list, which the Maybe emits rather than completing
          // empty.
          final List<ReplenishmentEntity> _result = new ArrayList<ReplenishmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Arguments follow the lookups above: id and locationId as long, price as int.
            _result.add(new ReplenishmentEntity(_cursor.getLong(_cursorIndexOfId),
                    _cursor.getInt(_cursorIndexOfPrice),
                    _cursor.getLong(_cursorIndexOfLocationId)));
          }
          return _result;
        } finally {
          // Closed even when a read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
