/*
 * Stores, wipes and reads back LocationEntity rows through Room, and returns each operation as a
 * lazy RxJava source. The constructor builds one insertion adapter and one shared DELETE statement
 * from the given database, and the three DAO methods reuse them. No SQL runs until a returned
 * Completable or Maybe is subscribed, and each new subscription runs it again. Writes run inside a
 * database transaction, while the read maps every cursor row to a new LocationEntity in the order
 * the query returns them.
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

import app.entity.LocationEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the stored locations (CouponDao).
 */
public final class LocationDaoImpl implements CouponDao {
  /**
   * Every statement below is compiled against this database, and every transaction is opened on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole list with one compiled INSERT OR REPLACE, so a row that collides with an
   * existing one on a unique key replaces it instead of failing the batch.
   */
  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  /**
   * Compiled DELETE that clearCoupons borrows with acquire and must hand back with release after
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearCoupons;

  public LocationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocationEntity` (`id`,`regionId`,`name`,`lat`,`lng`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LocationEntity value) {
        // Placeholder numbers 1 to 5 must follow the column order in createQuery; changing one
        // without the other writes values into the wrong columns.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getRegionId());
        statement.bindString(3, value.getName());
        statement.bindDouble(4, value.getLat());
        statement.bindDouble(5, value.getLng());
      }
    };
    this.__preparedStmtOfClearCoupons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM LocationEntity";
      }
    };
  }

  @Override
  public Completable insertCoupons(final List<LocationEntity> coupons) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction makes the batch all-or-nothing: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocationEntity.insert(coupons);
          __db.setTransactionSuccessful();
          // Completable ignores the callable's value, so returning null only signals success.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearCoupons() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken before the transaction opens and released in the finally
        // block, so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCoupons.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearCoupons.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when nothing is stored.
   */
  @Override
  public Maybe<List<LocationEntity>> getCoupons() {
    // The query is taken from Room's pool when getCoupons is called, not on subscription, and
    // every subscription reuses it until finalize returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocationEntity", 0);
    return Maybe.fromCallable(new Callable<List<LocationEntity>>() {
      @Override
      public List<LocationEntity> call() throws Exception {
        // Column indexes are looked up by name once before the loop, and getColumnIndexOrThrow
        // fails the Maybe if one of the five is missing.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          // The list is presized to the row count. With zero rows it stays empty, and Maybe still
          // emits it as a value.
          final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new LocationEntity(_cursor.getLong(_cursorIndexOfId),
                    _cursor.getLong(_cursorIndexOfRegionId),
                    _cursor.getString(_cursorIndexOfName),
                    _cursor.getDouble(_cursorIndexOfLat),
                    _cursor.getDouble(_cursorIndexOfLng)));
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed whether mapping succeeds or a column read
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when the garbage collector finalizes this callable.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
