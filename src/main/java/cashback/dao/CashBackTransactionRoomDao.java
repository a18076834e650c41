/*
 * Maps CashBackTransactionEntity objects to and from the cash_back_transaction table through Room.
 * The constructor builds an insertion adapter and a shared delete statement, both bound to the
 * given database. insertAll and deleteAll run them inside their own transaction, and getAll reads
 * every row back through a cursor. Only the date column is converted, through a private
 * DateTimeConverter, between the entity's date and a nullable long timestamp; the other text
 * columns pass through as strings or NULL.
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

import ru.lorririx.cashback.source.db.CashBackTransactionEntity;
import ru.lorririx.cashback.source.db.DateTimeConverter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for the cash_back_transaction table. Each write runs in its own transaction, so callers
 * get all-or-nothing batches.
 */
public final class CashBackTransactionRoomDao implements CashBackTransactionDao {
  /**
   * Database that owns every statement and transaction used here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CashBackTransactionEntity> __insertionAdapterOfCashBackTransactionEntity;

  /**
   * Created here rather than supplied from outside, which is why getRequiredConverters lists none.
   * Both bind and getAll use it for the date column.
   */
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  /**
   * Compiled once and reused: acquire hands out the statement and release returns it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CashBackTransactionRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCashBackTransactionEntity = new EntityInsertionAdapter<CashBackTransactionEntity>(__db) {
      // An id of 0 is turned into NULL so that the database assigns a new row id.
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing key overwrite it instead of
        // failing the batch.
        return "INSERT OR REPLACE INTO `cash_back_transaction` (`id`,`place`,`date`,`amount_earn`,`amount_spend`,`type`,`state`,`amount`,`extra_amount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Binds the entity's values in the column order of the INSERT statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, CashBackTransactionEntity value) {
        // The id is a primitive long and is bound without a null check.
        stmt.bindLong(1, value.getId());
        if (value.getPlace() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlace());
        }
        // The date becomes a Long timestamp first, and a null from the converter is stored as SQL
        // NULL.
        final Long _tmp = __dateTimeConverter.dateToTimestamp(value.getDateOperation());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getAmountEarn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAmountEarn());
        }
        if (value.getAmountSpend() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAmountSpend());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getState() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getState());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAmount());
        }
        if (value.getExtraAmount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtraAmount());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cash_back_transaction";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Room's guard that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, in the finally block, so it
      // goes back for reuse even if the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(List<CashBackTransactionEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back the
      // whole list. An empty list commits nothing.
      __insertionAdapterOfCashBackTransactionEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CashBackTransactionEntity> getAll() {
    final String _sql = "SELECT * FROM cash_back_transaction";
    // Pooled query with zero bind arguments, released in the finally block after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before iterating, so a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
      final int _cursorIndexOfDateOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfAmountEarn = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_earn");
      final int _cursorIndexOfAmountSpend = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_spend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfExtraAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_amount");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<CashBackTransactionEntity> _result = new ArrayList<CashBackTransactionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CashBackTransactionEntity _item;
        _item = new CashBackTransactionEntity();
        final long _tmpId;
        // The id is read without an isNull check because the entity holds it as a primitive long.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPlace;
        // Each nullable column is tested with isNull first, so NULL maps to a Java null rather
        // than to a default value.
        if (_cursor.isNull(_cursorIndexOfPlace)) {
          _tmpPlace = null;
        } else {
          _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
        }
        _item.setPlace(_tmpPlace);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateOperation)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateOperation);
        }
        // A NULL date passes null into fromTimestamp, the reverse of the conversion done in bind.
        _item.setDateOperation(__dateTimeConverter.fromTimestamp(_tmp));
        final String _tmpAmountEarn;
        if (_cursor.isNull(_cursorIndexOfAmountEarn)) {
          _tmpAmountEarn = null;
        } else {
          _tmpAmountEarn = _cursor.getString(_cursorIndexOfAmountEarn);
        }
        _item.setAmountEarn(_tmpAmountEarn);
        final String _tmpAmountSpend;
        if (_cursor.isNull(_cursorIndexOfAmountSpend)) {
          _tmpAmountSpend = null;
        } else {
          _tmpAmountSpend = _cursor.getString(_cursorIndexOfAmountSpend);
        }
        _item.setAmountSpend(_tmpAmountSpend);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getString(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final String _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
        }
        _item.setAmount(_tmpAmount);
        final String _tmpExtraAmount;
        if (_cursor.isNull(_cursorIndexOfExtraAmount)) {
          _tmpExtraAmount = null;
        } else {
          _tmpExtraAmount = _cursor.getString(_cursorIndexOfExtraAmount);
        }
        _item.setExtraAmount(_tmpExtraAmount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
