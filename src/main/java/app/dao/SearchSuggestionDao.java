/*
 * Keeps search history entries in the SearchSuggestionPointEntity table through Room and serves
 * them back five at a time. The insert and the full clear run in transactions on statements built
 * once in the constructor, and all three operations are lazy RxJava sources. Two columns are
 * optional: secondName and isStation are written as NULL when the entity's value is null and read
 * back as null, so an absent value survives the round trip. The paged read orders by id, so while
 * the table is unchanged, consecutive pages neither overlap nor skip rows.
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

import app.entity.SearchHistoryEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for the search history (HistoryDao), table SearchSuggestionPointEntity.
 */
public final class SearchSuggestionDao implements HistoryDao {
  /**
   * All statements are compiled against this database, and all transactions are opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  public SearchSuggestionDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders in column order. A row that conflicts on a unique key is replaced, so
        // re-adding an entry with an existing id overwrites it.
        return "INSERT OR REPLACE INTO `SearchSuggestionPointEntity` (`id`,`name`,`secondName`,`isStation`,`lat`,`lng`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistoryEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getName());
        // secondName may be null, and binding NULL keeps an absent value distinct from an empty
        // string.
        if (value.getSecondName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSecondName());
        }
        // The Boolean from getTypeTwo goes into isStation as 1 for true, 0 for false and NULL when
        // absent, matching the decoding in getHistoryPage.
        if (value.getTypeTwo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getTypeTwo() ? 1 : 0);
        }
        statement.bindDouble(5, value.getLat());
        statement.bindDouble(6, value.getLng());
      }
    };
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM SearchSuggestionPointEntity";
      }
    };
  }

  @Override
  public Completable insertHistory(final List<SearchHistoryEntity> history) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows are written in one transaction, so a failure partway through leaves the table
          // as it was.
          __insertionAdapterOfSearchHistoryEntity.insert(history);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearHistory() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in finally after it ends, so even a failing
        // delete hands the statement back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistory.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearHistory.release(_stmt);
        }
      }
    });
  }

  /**
   * Five rows per page in id order; a page past the end gives an empty list.
   */
  @Override
  public Single<List<SearchHistoryEntity>> getHistoryPage(final int page) {
    // Page n skips 5*n rows. For example, page 0 returns the rows in positions 1 to 5 by id, and
    // page 2 skips ten rows and returns positions 11 to 15.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SearchSuggestionPointEntity ORDER BY id LIMIT 5 OFFSET 5*?", 1);
    // The page is bound once, when getHistoryPage is called, so every subscription to the returned
    // Single reads that same page.
    _statement.bindLong(1, page);
    return Single.fromCallable(new Callable<List<SearchHistoryEntity>>() {
      @Override
      public List<SearchHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfIsStation = CursorUtil.getColumnIndexOrThrow(_cursor, "isStation");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          // Single cannot emit null, but this list is never null, so an empty page still succeeds.
          final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Checking isNull first turns a stored NULL into null. For isStation, any nonzero
            // integer becomes true and zero becomes false.
            final String _tmpSecondName = _cursor.isNull(_cursorIndexOfSecondName) ? null : _cursor.getString(_cursorIndexOfSecondName);
            final Boolean _tmpIsStation = _cursor.isNull(_cursorIndexOfIsStation) ? null : _cursor.getInt(_cursorIndexOfIsStation) != 0;
            // Constructor order is id, name, secondName, isStation, lat, lng, mirroring the
            // insert's column order.
            _result.add(new SearchHistoryEntity(_cursor.getInt(_cursorIndexOfId),
                    _cursor.getString(_cursorIndexOfName),
                    _tmpSecondName,
                    _tmpIsStation,
                    _cursor.getDouble(_cursorIndexOfLat),
                    _cursor.getDouble(_cursorIndexOfLng)));
          }
          return _result;
        } finally {
          // Closed in finally so a failed column read still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to Room only when this callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
