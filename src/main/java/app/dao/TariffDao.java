/*
 * Stores tariffs tied to a location, and retrieves or removes them by location id through Room,
 * with every operation deferred inside an RxJava source. The constructor compiles an insertion
 * adapter and a parameterised DELETE once. insertReceipts writes a list in one transaction, and
 * deleteByLocation removes every tariff row with the given locationId. getReceipt maps at most one
 * matching row.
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

import app.entity.TariffEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the tariffs (ReceiptDao), looked up by location.
 */
public final class TariffDao implements ReceiptDao {
  /**
   * All compiled statements and transactions use this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TariffEntity> __insertionAdapterOfTariffEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLocation;

  public TariffDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTariffEntity = new EntityInsertionAdapter<TariffEntity>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders in column order; rows that conflict on a unique key are replaced
        // rather than failing the batch.
        return "INSERT OR REPLACE INTO `TariffEntity` (`id`,`cashPrice`,`cardPrice`,`locationId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TariffEntity value) {
        statement.bindLong(1, value.getId());
        // Both prices are bound as longs but read back with getInt in getReceipt, so they
        // round-trip only within int range.
        statement.bindLong(2, value.getCashPrice());
        statement.bindLong(3, value.getCardPrice());
        statement.bindLong(4, value.getLocationId());
      }
    };
    this.__preparedStmtOfDeleteByLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes one parameter, bound on each call in deleteByLocation; rows for other locations
        // are left untouched.
        return "DELETE FROM TariffEntity where locationId = ?";
      }
    };
  }

  @Override
  public Completable insertReceipts(final List<TariffEntity> receipts) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list shares one transaction, so one failing row rolls back the others.
          __insertionAdapterOfTariffEntity.insert(receipts);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteByLocation(final long locationId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLocation.acquire();
        // The location id is bound on the borrowed statement before the transaction opens, so each
        // call deletes only its own location's rows.
        _stmt.bindLong(1, locationId);
        __db.beginTransaction();
        try {
          // Matching zero rows is not an error, and the Completable still completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction in finally, so the shared statement is returned on
          // success and on failure.
          __preparedStmtOfDeleteByLocation.release(_stmt);
        }
      }
    });
  }

  /**
   * Completes without a value when the location has no tariff; with several, the first row wins.
   */
  @Override
  public Maybe<TariffEntity> getReceipt(final long locationId) {
    // locationId is bound once, when getReceipt is called; every later subscription repeats the
    // same lookup.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TariffEntity where locationId = ?", 1);
    _statement.bindLong(1, locationId);
    return Maybe.fromCallable(new Callable<TariffEntity>() {
      @Override
      public TariffEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCashPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cashPrice");
          final int _cursorIndexOfCardPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "cardPrice");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          // Only the first row is mapped. The query has no ORDER BY, so if location 7 has tariff
          // rows 3 and 9, SQLite's row order decides which one is returned.
          if (_cursor.moveToFirst()) {
            return new TariffEntity(_cursor.getLong(_cursorIndexOfId),
                    _cursor.getInt(_cursorIndexOfCashPrice),
                    _cursor.getInt(_cursorIndexOfCardPrice),
                    _cursor.getLong(_cursorIndexOfLocationId));
          }
          // A null return tells Maybe.fromCallable to finish without a value, not to signal an
          // error.
          return null;
        } finally {
          // Closed in finally whether a row was found or not.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released when the callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
