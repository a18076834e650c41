/*
 * Stores and loads PartnersFilterEntity rows in the partners_filter table, each holding an id and
 * a title, both text. insertAll writes a whole list in one transaction, deleteAll empties the
 * table in another, and getAll reads every row into new entities. Unlike the transaction DAO, no
 * value is converted and the id is bound as given, so the caller supplies it.
 */
package cashback.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.lorririx.cashback.source.db.PartnersFilterEntity;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PartnersFilterRoomDao implements PartnersFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PartnersFilterEntity> __insertionAdapterOfPartnersFilterEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PartnersFilterRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnersFilterEntity = new EntityInsertionAdapter<PartnersFilterEntity>(__db) {
      @Override
      public String createQuery() {
        // A row whose key clashes with an existing one replaces it rather than aborting the batch.
        return "INSERT OR REPLACE INTO `partners_filter` (`id`,`title`) VALUES (?,?)";
      }

      // Binds the entity's values in the column order of the INSERT statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, PartnersFilterEntity value) {
        // A null id is bound as SQL NULL rather than throwing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM partners_filter";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Guards against calling this blocking method from within a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction, so the shared statement returns for reuse whether or not
      // the delete succeeded.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<PartnersFilterEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure on any entity skips setTransactionSuccessful, so endTransaction rolls back every
      // row of this call.
      __insertionAdapterOfPartnersFilterEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PartnersFilterEntity> getAll() {
    final String _sql = "SELECT * FROM partners_filter";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so the read does not depend on column order, and a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final List<PartnersFilterEntity> _result = new ArrayList<PartnersFilterEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnersFilterEntity _item;
        _item = new PartnersFilterEntity();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
