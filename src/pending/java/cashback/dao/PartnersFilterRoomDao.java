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

import w0.b_2;
import w0.c_2;

import x0.k_2;

/**
 * Room DAO for the partners_filter table. Writes follow the same one-transaction-per-call pattern
 * as the cash-back DAO.
 */
public final class PartnersFilterRoomDao implements PartnersFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PartnersFilterEntity> __insertionAdapterOfPartnersFilterEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PartnersFilterRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPartnersFilterEntity = new EntityInsertionAdapter<PartnersFilterEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound exactly as given, with no nullif, so ids come from the entity. A row
        // with a conflicting id replaces the existing one.
        return "INSERT OR REPLACE INTO `partners_filter` (`id`,`title`) VALUES (?,?)";
      }

      // Binds the entity's values in the column order of the INSERT statement.
      @Override
      public void bind(k_2 stmt, PartnersFilterEntity value) {
        // Unlike the cash-back id, this id is nullable and takes its own null branch.
        if (value.getId() == null) {
          stmt.i0(1);
        } else {
          stmt.j(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.i0(2);
        } else {
          stmt.j(2, value.getTitle());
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
    __db.assertNotSuspendingTransaction();
    // Acquiring before the transaction and releasing in finally returns the shared statement even
    // when the delete fails.
    final k_2 _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.q();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<PartnersFilterEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so one failing row undoes the batch.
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
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of SELECT * does not matter.
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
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
      // The cursor and query are released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
