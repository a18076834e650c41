/*
 * Stores cards and their passes in SQLite through Room and reads them back as cards with their
 * pass lists. Writes bind each entity field to a positional placeholder of an INSERT OR REPLACE,
 * so a row that clashes with a stored key replaces it. Each write and delete written out here
 * opens its own transaction. Both readers go through queryCards, which reads the card rows,
 * gathers their ids in an ArrayMap and lets loadPassesForCards fill one pass list per id. The
 * methods built with fromCallable run nothing until subscribed and then run on the subscriber's
 * thread, while insertCardWithDetails runs at once.
 */
package app.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.CardEntity;
import app.entity.CardPassEntity;
import app.entity.CardWithPassesEntity;
import storage.DateConverter;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for cards. CardPassEntity rows link to a card through cardParentId and
 * are loaded for every card a query returns.
 */
public final class CardDaoImpl implements CardDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CardEntity> __insertionAdapterOfCardEntity;

  private final EntityInsertionAdapter<CardPassEntity> __insertionAdapterOfCardPassEntity;

  /**
   * Converts the pass dates to the Long values stored in startDate and endDate, and back again on
   * reading.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * A shared statement is compiled once and lent out by acquire, and release hands it back so the
   * next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCardPasses;

  public CardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardEntity = new EntityInsertionAdapter<CardEntity>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders are filled by bind in column order, 1 to 8.
        return "INSERT OR REPLACE INTO `CardEntity` (`cardId`,`type`,`status`,`pan`,`paymentSystem`,`balance`,`isSocial`,`inBlackList`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardEntity value) {
        statement.bindString(1, value.getCardId());
        statement.bindString(2, value.getType());
        // status is the only card field checked for null here; the other strings go to bindString,
        // which does not accept null.
        if (value.getStatus() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getStatus());
        }
        statement.bindString(4, value.getPan());
        statement.bindString(5, value.getPaymentSystem());
        statement.bindLong(6, value.getBalance());
        // Booleans are stored as 1 or 0, and queryCards reads any non-zero value as true.
        statement.bindLong(7, value.isSocial() ? 1 : 0);
        statement.bindLong(8, value.getInBlackList() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfCardPassEntity = new EntityInsertionAdapter<CardPassEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `CardPassEntity` (`passId`,`cardParentId`,`price`,`name`,`rides`,`days`,`startDate`,`endDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CardPassEntity value) {
        statement.bindLong(1, value.getPassId());
        statement.bindString(2, value.getCardParentId());
        statement.bindLong(3, value.getPrice());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        statement.bindLong(5, value.getRides());
        statement.bindLong(6, value.getDays());
        // A null timestamp is stored as SQL NULL, which the reader passes back to toDate as null.
        final Long _tmpStart = __dateConverter.toTimestamp(value.getStartDate());
        if (_tmpStart == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmpStart);
        }
        final Long _tmpEnd = __dateConverter.toTimestamp(value.getEndDate());
        if (_tmpEnd == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmpEnd);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CardEntity";
      }
    };
    this.__preparedStmtOfDeleteCardPasses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CardPassEntity where cardParentId = ?";
      }
    };
  }

  /**
   * Runs on the caller's thread; the DefaultImpls statements commit together or not at all.
   */
  @Override
  public void insertCardWithDetails(final CardWithPassesEntity cardWithPasses) {
    __db.beginTransaction();
    try {
      CardDao.DefaultImpls.insertCardWithDetails(CardDaoImpl.this, cardWithPasses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable insertCard(final CardWithPassesEntity card) {
    // Delegates to the interface's default body and returns its Completable as is, with no
    // transaction added here.
    return CardDao.DefaultImpls.insertCard(CardDaoImpl.this, card);
  }

  @Override
  public Completable insertCard(final CardEntity card) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back, and the error then reaches the subscriber through the
        // Completable.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCardEntity.insert(card);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertLinks(final List<CardEntity> cards) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All cards of the list go in one transaction, so a failure partway leaves none of them
          // stored.
          __insertionAdapterOfCardEntity.insert(cards);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertChips(final List<CardPassEntity> chips) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCardPassEntity.insert(chips);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteCardPasses(final String cardId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCardPasses.acquire();
        // A null cardId binds NULL, and since cardParentId = NULL is never true in SQL, the delete
        // then matches no row.
        if (cardId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, cardId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteCardPasses.release(_stmt);
        }
      }
    });
  }

  /**
   * Always emits a list, empty when no card is stored.
   */
  @Override
  public Maybe<List<CardWithPassesEntity>> getCards() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CardEntity", 0);
    return Maybe.fromCallable(new Callable<List<CardWithPassesEntity>>() {
      @Override
      public List<CardWithPassesEntity> call() throws Exception {
        return queryCards(_statement);
      }

      // The query is bound once and reused by every subscription, so it is released only here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Completes without a value when no card has this id.
   */
  @Override
  public Maybe<CardWithPassesEntity> getCardById(final String cardId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CardEntity where cardId = ?", 1);
    if (cardId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cardId);
    }
    return Maybe.fromCallable(new Callable<CardWithPassesEntity>() {
      @Override
      public CardWithPassesEntity call() throws Exception {
        final List<CardWithPassesEntity> _result = queryCards(_statement);
        // Returning null makes Maybe.fromCallable complete without a value; when several rows
        // match, only the first in cursor order is emitted.
        return _result.isEmpty() ? null : _result.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the card rows and the passes of each; all in one transaction so both reads see the same
   * state.
   */
  private List<CardWithPassesEntity> queryCards(final RoomSQLiteQuery _statement) {
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop, and a missing column
        // throws here instead of producing misread fields.
        final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfPan = CursorUtil.getColumnIndexOrThrow(_cursor, "pan");
        final int _cursorIndexOfPaymentSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentSystem");
        final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
        final int _cursorIndexOfIsSocial = CursorUtil.getColumnIndexOrThrow(_cursor, "isSocial");
        final int _cursorIndexOfInBlackList = CursorUtil.getColumnIndexOrThrow(_cursor, "inBlackList");
        // Sized from the cursor's row count so the list does not have to grow while rows are
        // added.
        final List<CardEntity> _cards = new ArrayList<CardEntity>(_cursor.getCount());
        final ArrayMap<String, ArrayList<CardPassEntity>> _collectionPasses = new ArrayMap<String, ArrayList<CardPassEntity>>();
        while (_cursor.moveToNext()) {
          final String _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
          final String _tmpStatus = _cursor.isNull(_cursorIndexOfStatus) ? null : _cursor.getString(_cursorIndexOfStatus);
          _cards.add(new CardEntity(_tmpCardId,
                  _cursor.getString(_cursorIndexOfType),
                  _tmpStatus,
                  _cursor.getString(_cursorIndexOfPan),
                  _cursor.getString(_cursorIndexOfPaymentSystem),
                  _cursor.getInt(_cursorIndexOfBalance),
                  _cursor.getInt(_cursorIndexOfIsSocial) != 0,
                  _cursor.getInt(_cursorIndexOfInBlackList) != 0));
          // Each card id gets an empty list even when it has no passes, so every
          // CardWithPassesEntity below is built with a list, never null; a repeated id shares the
          // first list.
          if (!_collectionPasses.containsKey(_tmpCardId)) {
            _collectionPasses.put(_tmpCardId, new ArrayList<CardPassEntity>());
          }
        }
        // Fills the lists in the map in place. The loop below only looks them up by card id, so
        // the result follows the order of the card rows, not the pass rows.
        loadPassesForCards(_collectionPasses);
        final List<CardWithPassesEntity> _result = new ArrayList<CardWithPassesEntity>(_cards.size());
        for (CardEntity _card : _cards) {
          _result.add(new CardWithPassesEntity(_card, _collectionPasses.get(_card.getCardId())));
        }
        // The transaction is marked successful only after every row is mapped. An exception while
        // mapping leaves it unmarked, and endTransaction then ends it as failed, which changes
        // nothing for a read.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills the lists held in _map in place, keyed by card id. No query binds more than 999
   * arguments.
   */
  private void loadPassesForCards(final ArrayMap<String, ArrayList<CardPassEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no cards no pass query is run at all, so an empty IN () list is never built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // With 2100 card ids the loop sends chunks of 999, 999 and 102: two calls happen when
    // _tmpIndex reaches 999, and one after the loop takes the rest.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<CardPassEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<CardPassEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _map.size()) {
        // The chunk maps share the list objects of _map, so passes added through a chunk land in
        // the lists the caller holds.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadPassesForCards(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<CardPassEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadPassesForCards(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `passId`,`cardParentId`,`price`,`name`,`rides`,`days`,`startDate`,`endDate` FROM `CardPassEntity` WHERE `cardParentId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one ? per key, separated by commas; three ids give (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    // Keys are bound from index 1 in key-set order, and the order does not matter for IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing; in that case no pass is loaded and every
      // list stays empty, while finally still closes the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cardParentId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPassId = CursorUtil.getColumnIndexOrThrow(_cursor, "passId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRides = CursorUtil.getColumnIndexOrThrow(_cursor, "rides");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      while (_cursor.moveToNext()) {
        // A pass whose cardParentId is not among the keys finds no list and is skipped.
        final ArrayList<CardPassEntity> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
          final Long _tmpStart = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getLong(_cursorIndexOfStartDate);
          final Long _tmpEnd = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getLong(_cursorIndexOfEndDate);
          final Date _tmpStartDate = __dateConverter.toDate(_tmpStart);
          final Date _tmpEndDate = __dateConverter.toDate(_tmpEnd);
          _tmpRelation.add(new CardPassEntity(_cursor.getLong(_cursorIndexOfPassId),
                  _cursor.getString(_itemKeyIndex),
                  _cursor.getInt(_cursorIndexOfPrice),
                  _tmpName,
                  _cursor.getInt(_cursorIndexOfRides),
                  _cursor.getInt(_cursorIndexOfDays),
                  _tmpStartDate,
                  _tmpEndDate));
        }
      }
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, because the DAO creates its DateConverter itself instead of taking
    // one from the database.
    return Collections.<Class<?>>emptyList();
  }
}
