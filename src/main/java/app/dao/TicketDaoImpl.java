/*
 * Stores transit tickets in SQLite through Room and reads them back together with their price
 * rows. Writes bind each ticket to one wide TicketEntity row, with the start station, end station
 * and vehicle flattened into prefixed columns, and write price rows to PriceEntity, linked by
 * ticketParentId. The Completable and Maybe methods do nothing until they are subscribed; each
 * write then runs inside its own transaction on the shared RoomDatabase. Reading runs a
 * date-filtered ticket query, collects the ticket ids, loads all matching prices in batches of at
 * most 999 ids, and then rebuilds the nested objects from a second pass over the same cursor. One
 * DateConverter turns every Date into a Long on the way in and back into a Date on the way out.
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

import app.entity.PriceEntity;
import app.entity.TicketEntity;
import app.entity.TicketWithPriceEntity;
import storage.DateConverter;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import ru.lorririx.volga.model.Arrival;
import ru.lorririx.volga.model.Carrier;
import ru.lorririx.volga.model.QrVehicle;
import ru.lorririx.volga.model.Station;
import ru.lorririx.volga.model.Vehicle;

/**
 * Implements TicketDao against the RoomDatabase passed to the constructor. The insertion adapters
 * and shared statements built there are reused by every call. insertTicket and
 * insertTicketWithDetails hand their work to TicketDao.DefaultImpls and pass this DAO in, so that
 * logic reaches the database through the methods below.
 */
public final class TicketDaoImpl implements TicketDao {
  /**
   * Every query, statement and transaction in this class runs on this database. Transactions are
   * opened and ended on it directly, never through another object.
   */
  private final RoomDatabase __db;

  /**
   * Writes one TicketEntity as a 66-column row. Its bind method fills every placeholder on every
   * call, including the nested station, arrival, vehicle, carrier and QR columns.
   */
  private final EntityInsertionAdapter<TicketEntity> __insertionAdapterOfTicketEntity;

  /**
   * Shared by the bind code, the date query argument and the read path. Because the same converter
   * handles both directions, a Date written through toTimestamp comes back through toDate in the
   * same form.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Writes PriceEntity rows. insertTicketItems uses it for a whole list inside one transaction.
   */
  private final EntityInsertionAdapter<PriceEntity> __insertionAdapterOfPriceEntity;

  /**
   * Deletes every price row for one ticket id. deleteTicketPrices acquires it and releases it
   * again on each call, so the statement is reused instead of being rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePricesFor;

  /**
   * Deletes every TicketEntity row. clearTickets acquires and releases it in the same way.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTickets;

  /**
   * The adapters and statements only hold their SQL in createQuery. They do no database work until
   * an insert or acquire call runs, so building this DAO touches no tables.
   */
  public TicketDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketEntity = new EntityInsertionAdapter<TicketEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indexes below must stay in the same order: index 1 is
        // ticketId and index 66 is vehicle_qr_uuid. With OR REPLACE, a row that conflicts with an
        // existing row replaces it, so inserting the same ticket twice leaves one row.
        return "INSERT OR REPLACE INTO `TicketEntity` (`ticketId`,`checkUrl`,`routeName`,`routeTitle`,`time`,`receiptUrl`,`routeColorHex`,`start_id`,`start_name`,`start_address`,`start_lat`,`start_lng`,`start_locationId`,`start_arr_vehicleId`,`start_arr_routeId`,`start_arr_stationId`,`start_arr_time`,`start_arr_comment`,`start_arr_licenseNumber`,`start_arr_disabledSupport`,`end_id`,`end_name`,`end_address`,`end_lat`,`end_lng`,`end_locationId`,`end_arr_vehicleId`,`end_arr_routeId`,`end_arr_stationId`,`end_arr_time`,`end_arr_comment`,`end_arr_licenseNumber`,`end_arr_disabledSupport`,`vehicle_id`,`vehicle_type`,`vehicle_licenseNumber`,`vehicle_boardNumber`,`vehicle_routeId`,`vehicle_routeName`,`vehicle_model`,`vehicle_lat`,`vehicle_lng`,`vehicle_speed`,`vehicle_course`,`vehicle_disabledSupport`,`vehicle_nextStationId`,`vehicle_locationTime`,`vehicle_percentToNextStation`,`vehicle_distance`,`vehicle_st_id`,`vehicle_st_name`,`vehicle_st_address`,`vehicle_st_lat`,`vehicle_st_lng`,`vehicle_st_locationId`,`vehicle_st_arr_vehicleId`,`vehicle_st_arr_routeId`,`vehicle_st_arr_stationId`,`vehicle_st_arr_time`,`vehicle_st_arr_comment`,`vehicle_st_arr_licenseNumber`,`vehicle_st_arr_disabledSupport`,`vehicle_car_id`,`vehicle_car_name`,`vehicle_qr_id`,`vehicle_qr_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TicketEntity value) {
        if (value.getTicketId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getTicketId());
        }
        if (value.getCheckUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCheckUrl());
        }
        if (value.getRouteName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getRouteName());
        }
        if (value.getRouteTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getRouteTitle());
        }
        // The converter may return null, for example for a missing Date, and then the time column
        // is stored as NULL. getTicketsByDate compares against this column, so a NULL time never
        // matches its >= filter.
        final Long _tmp = __dateConverter.toTimestamp(value.getTime());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        if (value.getReceiptUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getReceiptUrl());
        }
        if (value.getRouteColorHex() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRouteColorHex());
        }
        // The start station uses columns 8 to 20: id, name, address, lat, lng and locationId take
        // 8 to 13, and its arrival takes 14 to 20. The end station and the vehicle's station
        // repeat this 13-column layout at 21 and 50.
        final Station _tmpStart = value.getStartStation();
        if (_tmpStart != null) {
          // Lat and lng are bound as doubles and the ids as longs. These are primitives, so a
          // present station always writes real values here, even if they are zero.
          statement.bindLong(8, _tmpStart.getId());
          if (_tmpStart.getName() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpStart.getName());
          }
          if (_tmpStart.getAddress() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpStart.getAddress());
          }
          statement.bindDouble(11, _tmpStart.getLat());
          statement.bindDouble(12, _tmpStart.getLng());
          statement.bindLong(13, _tmpStart.getLocationId());
          // The arrival is a second nested level inside the station. Its seven columns are bound
          // only when it exists; otherwise the else branch below nulls all of them.
          final Arrival _tmpStartArrival = _tmpStart.getArrival();
          if (_tmpStartArrival != null) {
            if (_tmpStartArrival.getVehicleId() == null) {
              statement.bindNull(14);
            } else {
              statement.bindString(14, _tmpStartArrival.getVehicleId());
            }
            statement.bindLong(15, _tmpStartArrival.getRouteId());
            statement.bindLong(16, _tmpStartArrival.getStationId());
            final Long _tmp_1 = __dateConverter.toTimestamp(_tmpStartArrival.getTime());
            if (_tmp_1 == null) {
              statement.bindNull(17);
            } else {
              statement.bindLong(17, _tmp_1);
            }
            if (_tmpStartArrival.getComment() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, _tmpStartArrival.getComment());
            }
            if (_tmpStartArrival.getLicenseNumber() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, _tmpStartArrival.getLicenseNumber());
            }
            // The boolean becomes 1 for true and 0 for false. The read path maps any nonzero value
            // back to true.
            final int _tmp_2 = _tmpStartArrival.getDisabledSupport() ? 1 : 0;
            statement.bindLong(20, _tmp_2);
          } else {
            // The statement can be reused for several entities, so each index is bound on every
            // call. This keeps a value from an earlier ticket out of this row. All-NULL arrival
            // columns also make the read path return a null Arrival.
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
            statement.bindNull(20);
          }
        } else {
          // With no start station, all 13 of its columns, including the arrival ones, are NULL. On
          // read, the start Station is rebuilt as null only when every one of these columns is
          // NULL, so this round-trips exactly.
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
        }
        // The end station uses the same layout shifted by 13. For example, the start name at index
        // 9 becomes the end name at index 22, and the start arrival time at 17 becomes 30.
        final Station _tmpEnd = value.getEndStation();
        if (_tmpEnd != null) {
          statement.bindLong(21, _tmpEnd.getId());
          if (_tmpEnd.getName() == null) {
            statement.bindNull(22);
          } else {
            statement.bindString(22, _tmpEnd.getName());
          }
          if (_tmpEnd.getAddress() == null) {
            statement.bindNull(23);
          } else {
            statement.bindString(23, _tmpEnd.getAddress());
          }
          statement.bindDouble(24, _tmpEnd.getLat());
          statement.bindDouble(25, _tmpEnd.getLng());
          statement.bindLong(26, _tmpEnd.getLocationId());
          final Arrival _tmpEndArrival = _tmpEnd.getArrival();
          if (_tmpEndArrival != null) {
            if (_tmpEndArrival.getVehicleId() == null) {
              statement.bindNull(27);
            } else {
              statement.bindString(27, _tmpEndArrival.getVehicleId());
            }
            statement.bindLong(28, _tmpEndArrival.getRouteId());
            statement.bindLong(29, _tmpEndArrival.getStationId());
            final Long _tmp_3 = __dateConverter.toTimestamp(_tmpEndArrival.getTime());
            if (_tmp_3 == null) {
              statement.bindNull(30);
            } else {
              statement.bindLong(30, _tmp_3);
            }
            if (_tmpEndArrival.getComment() == null) {
              statement.bindNull(31);
            } else {
              statement.bindString(31, _tmpEndArrival.getComment());
            }
            if (_tmpEndArrival.getLicenseNumber() == null) {
              statement.bindNull(32);
            } else {
              statement.bindString(32, _tmpEndArrival.getLicenseNumber());
            }
            final int _tmp_4 = _tmpEndArrival.getDisabledSupport() ? 1 : 0;
            statement.bindLong(33, _tmp_4);
          } else {
            statement.bindNull(27);
            statement.bindNull(28);
            statement.bindNull(29);
            statement.bindNull(30);
            statement.bindNull(31);
            statement.bindNull(32);
            statement.bindNull(33);
          }
        } else {
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
        }
        // The vehicle takes columns 34 to 66. Its own fields use 34 to 49, its station with
        // arrival uses 50 to 62, its carrier uses 63 and 64, and its QR record uses 65 and 66.
        final Vehicle _tmpVehicle = value.getVehicle();
        if (_tmpVehicle != null) {
          if (_tmpVehicle.getId() == null) {
            statement.bindNull(34);
          } else {
            statement.bindString(34, _tmpVehicle.getId());
          }
          statement.bindLong(35, _tmpVehicle.getType());
          if (_tmpVehicle.getLicenseNumber() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmpVehicle.getLicenseNumber());
          }
          if (_tmpVehicle.getBoardNumber() == null) {
            statement.bindNull(37);
          } else {
            statement.bindString(37, _tmpVehicle.getBoardNumber());
          }
          statement.bindLong(38, _tmpVehicle.getRouteId());
          if (_tmpVehicle.getRouteName() == null) {
            statement.bindNull(39);
          } else {
            statement.bindString(39, _tmpVehicle.getRouteName());
          }
          if (_tmpVehicle.getModel() == null) {
            statement.bindNull(40);
          } else {
            statement.bindString(40, _tmpVehicle.getModel());
          }
          statement.bindDouble(41, _tmpVehicle.getLat());
          statement.bindDouble(42, _tmpVehicle.getLng());
          // Speed and course are ints widened to long for binding. The read path narrows them back
          // with getInt.
          statement.bindLong(43, _tmpVehicle.getSpeed());
          statement.bindLong(44, _tmpVehicle.getCourse());
          final int _tmp_5 = _tmpVehicle.getDisabledSupport() ? 1 : 0;
          statement.bindLong(45, _tmp_5);
          statement.bindLong(46, _tmpVehicle.getNextStationId());
          // The location time goes through the same converter as the ticket time, so a null result
          // is stored as NULL in column 47.
          final Long _tmp_6 = __dateConverter.toTimestamp(_tmpVehicle.getLocationTime());
          if (_tmp_6 == null) {
            statement.bindNull(47);
          } else {
            statement.bindLong(47, _tmp_6);
          }
          // Percent and distance are bound as doubles here. The read path uses getFloat for both
          // columns.
          statement.bindDouble(48, _tmpVehicle.getPercentToNextStation());
          statement.bindDouble(49, _tmpVehicle.getDistance());
          // The vehicle's station repeats the start station layout, starting at 50 instead of 8.
          // For example, its arrival licence number lands at 61 where the start one lands at 19.
          final Station _tmpVehicleStation = _tmpVehicle.getStation();
          if (_tmpVehicleStation != null) {
            statement.bindLong(50, _tmpVehicleStation.getId());
            if (_tmpVehicleStation.getName() == null) {
              statement.bindNull(51);
            } else {
              statement.bindString(51, _tmpVehicleStation.getName());
            }
            if (_tmpVehicleStation.getAddress() == null) {
              statement.bindNull(52);
            } else {
              statement.bindString(52, _tmpVehicleStation.getAddress());
            }
            statement.bindDouble(53, _tmpVehicleStation.getLat());
            statement.bindDouble(54, _tmpVehicleStation.getLng());
            statement.bindLong(55, _tmpVehicleStation.getLocationId());
            final Arrival _tmpVehicleStationArrival = _tmpVehicleStation.getArrival();
            if (_tmpVehicleStationArrival != null) {
              if (_tmpVehicleStationArrival.getVehicleId() == null) {
                statement.bindNull(56);
              } else {
                statement.bindString(56, _tmpVehicleStationArrival.getVehicleId());
              }
              statement.bindLong(57, _tmpVehicleStationArrival.getRouteId());
              statement.bindLong(58, _tmpVehicleStationArrival.getStationId());
              final Long _tmp_7 = __dateConverter.toTimestamp(_tmpVehicleStationArrival.getTime());
              if (_tmp_7 == null) {
                statement.bindNull(59);
              } else {
                statement.bindLong(59, _tmp_7);
              }
              if (_tmpVehicleStationArrival.getComment() == null) {
                statement.bindNull(60);
              } else {
                statement.bindString(60, _tmpVehicleStationArrival.getComment());
              }
              if (_tmpVehicleStationArrival.getLicenseNumber() == null) {
                statement.bindNull(61);
              } else {
                statement.bindString(61, _tmpVehicleStationArrival.getLicenseNumber());
              }
              final int _tmp_8 = _tmpVehicleStationArrival.getDisabledSupport() ? 1 : 0;
              statement.bindLong(62, _tmp_8);
            } else {
              statement.bindNull(56);
              statement.bindNull(57);
              statement.bindNull(58);
              statement.bindNull(59);
              statement.bindNull(60);
              statement.bindNull(61);
              statement.bindNull(62);
            }
          } else {
            statement.bindNull(50);
            statement.bindNull(51);
            statement.bindNull(52);
            statement.bindNull(53);
            statement.bindNull(54);
            statement.bindNull(55);
            statement.bindNull(56);
            statement.bindNull(57);
            statement.bindNull(58);
            statement.bindNull(59);
            statement.bindNull(60);
            statement.bindNull(61);
            statement.bindNull(62);
          }
          // A missing carrier nulls both of its columns. On read, a Carrier is built again as soon
          // as either column is non-NULL.
          final Carrier _tmpVehicleCarrier = _tmpVehicle.getCarrier();
          if (_tmpVehicleCarrier != null) {
            statement.bindLong(63, _tmpVehicleCarrier.getId());
            if (_tmpVehicleCarrier.getName() == null) {
              statement.bindNull(64);
            } else {
              statement.bindString(64, _tmpVehicleCarrier.getName());
            }
          } else {
            statement.bindNull(63);
            statement.bindNull(64);
          }
          // QR works like carrier, with id in 65 and uuid in 66, so both are nulled together when
          // it is absent.
          final QrVehicle _tmpVehicleQr = _tmpVehicle.getQr();
          if (_tmpVehicleQr != null) {
            statement.bindLong(65, _tmpVehicleQr.getId());
            if (_tmpVehicleQr.getUuid() == null) {
              statement.bindNull(66);
            } else {
              statement.bindString(66, _tmpVehicleQr.getUuid());
            }
          } else {
            statement.bindNull(65);
            statement.bindNull(66);
          }
        } else {
          // With no vehicle, all 33 vehicle columns from 34 to 66 are nulled, including the nested
          // station, carrier and QR columns. The read path then restores a null Vehicle.
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
          statement.bindNull(38);
          statement.bindNull(39);
          statement.bindNull(40);
          statement.bindNull(41);
          statement.bindNull(42);
          statement.bindNull(43);
          statement.bindNull(44);
          statement.bindNull(45);
          statement.bindNull(46);
          statement.bindNull(47);
          statement.bindNull(48);
          statement.bindNull(49);
          statement.bindNull(50);
          statement.bindNull(51);
          statement.bindNull(52);
          statement.bindNull(53);
          statement.bindNull(54);
          statement.bindNull(55);
          statement.bindNull(56);
          statement.bindNull(57);
          statement.bindNull(58);
          statement.bindNull(59);
          statement.bindNull(60);
          statement.bindNull(61);
          statement.bindNull(62);
          statement.bindNull(63);
          statement.bindNull(64);
          statement.bindNull(65);
          statement.bindNull(66);
        }
      }
    };
    // Price rows are flat, so their bind method has no nested null branches. Every call binds all
    // six placeholders.
    this.__insertionAdapterOfPriceEntity = new EntityInsertionAdapter<PriceEntity>(__db) {
      @Override
      public String createQuery() {
        // As with tickets, OR REPLACE means an insert that conflicts with an existing row replaces
        // it instead of failing.
        return "INSERT OR REPLACE INTO `PriceEntity` (`priceId`,`ticketParentId`,`amount`,`name`,`walletTypeId`,`walletCategoryId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PriceEntity value) {
        // priceId, amount and both wallet ids are primitives and are bound directly. Only the
        // parent id and the name can be NULL.
        statement.bindLong(1, value.getPriceId());
        // ticketParentId links a price to its ticket. deleteTicketPrices deletes by this column
        // and loadPricesForTickets groups by it, so a price stored with a NULL parent is never
        // found by either.
        if (value.getTicketParentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTicketParentId());
        }
        statement.bindLong(3, value.getAmount());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        statement.bindLong(5, value.getWalletTypeId());
        statement.bindLong(6, value.getWalletCategoryId());
      }
    };
    // The update statement is created but not kept; nothing here uses it.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TicketEntity SET ticketId = ?, checkUrl = ? WHERE ticketId = ?";
        return _query;
      }
    };
    // The single placeholder is the ticket id whose prices are removed.
    this.__preparedStmtOfDeletePricesFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite, == means equality, and a comparison with NULL is never true. So binding a
        // null id deletes no rows instead of deleting prices without a parent.
        final String _query = "DELETE FROM PriceEntity WHERE ticketParentId == ?";
        return _query;
      }
    };
    // The statement has no WHERE clause, so it empties TicketEntity in one step. It names only
    // that table.
    this.__preparedStmtOfClearTickets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TicketEntity";
        return _query;
      }
    };
  }

  @Override()
  public Completable clearTickets() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override()
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in the finally block. That
        // way it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTickets.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction, so the statement is never handed out again
          // while this transaction is still open.
          __preparedStmtOfClearTickets.release(_stmt);
        }
      }
    });
  }

  /**
   * No transaction is opened here. The returned Completable is whatever
   * DefaultImpls.insertTicket builds from this DAO and the ticket.
   */
  @Override()
  public Completable insertTicket(final TicketWithPriceEntity ticket) {
    return TicketDao.DefaultImpls.insertTicket(TicketDaoImpl.this, ticket);
  }

  @Override()
  public Completable insertTicketRecord(final TicketEntity ticket) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override()
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Because of INSERT OR REPLACE, calling this again with a ticket that conflicts with an
          // existing row overwrites that row instead of raising a constraint error.
          __insertionAdapterOfTicketEntity.insert(ticket);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override()
  public Maybe<List<TicketWithPriceEntity>> getTicketsByDate(final Date date) {
    // Times are compared as the converter's Long values. If date converts to null, the comparison
    // time >= NULL is never true and the result is an empty list.
    final String _sql = "SELECT * FROM TicketEntity WHERE time >= ? ORDER BY time DESC";
    // The query is taken from Room's shared pool with room for one argument. It is bound here,
    // once, before subscription, so every subscription to the returned Maybe reruns it with the
    // same date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp = __dateConverter.toTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return Maybe.fromCallable(new Callable<List<TicketWithPriceEntity>>() {
      @Override()
      public List<TicketWithPriceEntity> call() throws Exception {
        // The cursor is read twice, once for the ids and once for the objects, so it must support
        // moving back to the start.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Every column index is looked up by name once, before the loops. If the table lacks any
          // of these columns, the query throws instead of reading the wrong values.
          final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
          final int _cursorIndexOfCheckUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "checkUrl");
          final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "routeName");
          final int _cursorIndexOfRouteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "routeTitle");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfReceiptUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptUrl");
          final int _cursorIndexOfRouteColorHex = CursorUtil.getColumnIndexOrThrow(_cursor, "routeColorHex");
          final int _cursorIndexOfStartId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_id");
          final int _cursorIndexOfStartName = CursorUtil.getColumnIndexOrThrow(_cursor, "start_name");
          final int _cursorIndexOfStartAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "start_address");
          final int _cursorIndexOfStartLat = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lat");
          final int _cursorIndexOfStartLng = CursorUtil.getColumnIndexOrThrow(_cursor, "start_lng");
          final int _cursorIndexOfStartLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_locationId");
          final int _cursorIndexOfStartArrVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_vehicleId");
          final int _cursorIndexOfStartArrRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_routeId");
          final int _cursorIndexOfStartArrStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_stationId");
          final int _cursorIndexOfStartArrTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_time");
          final int _cursorIndexOfStartArrComment = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_comment");
          final int _cursorIndexOfStartArrLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_licenseNumber");
          final int _cursorIndexOfStartArrDisabledSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "start_arr_disabledSupport");
          final int _cursorIndexOfEndId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_id");
          final int _cursorIndexOfEndName = CursorUtil.getColumnIndexOrThrow(_cursor, "end_name");
          final int _cursorIndexOfEndAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "end_address");
          final int _cursorIndexOfEndLat = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lat");
          final int _cursorIndexOfEndLng = CursorUtil.getColumnIndexOrThrow(_cursor, "end_lng");
          final int _cursorIndexOfEndLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_locationId");
          final int _cursorIndexOfEndArrVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_vehicleId");
          final int _cursorIndexOfEndArrRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_routeId");
          final int _cursorIndexOfEndArrStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_stationId");
          final int _cursorIndexOfEndArrTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_time");
          final int _cursorIndexOfEndArrComment = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_comment");
          final int _cursorIndexOfEndArrLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_licenseNumber");
          final int _cursorIndexOfEndArrDisabledSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "end_arr_disabledSupport");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_type");
          final int _cursorIndexOfVehicleLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_licenseNumber");
          final int _cursorIndexOfVehicleBoardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_boardNumber");
          final int _cursorIndexOfVehicleRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_routeId");
          final int _cursorIndexOfVehicleRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_routeName");
          final int _cursorIndexOfVehicleModel = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_model");
          final int _cursorIndexOfVehicleLat = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_lat");
          final int _cursorIndexOfVehicleLng = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_lng");
          final int _cursorIndexOfVehicleSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_speed");
          final int _cursorIndexOfVehicleCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_course");
          final int _cursorIndexOfVehicleDisabledSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_disabledSupport");
          final int _cursorIndexOfVehicleNextStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_nextStationId");
          final int _cursorIndexOfVehicleLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_locationTime");
          final int _cursorIndexOfVehiclePercentToNextStation = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_percentToNextStation");
          final int _cursorIndexOfVehicleDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_distance");
          // These locals are named Station, Carrier and Qr, but they read the vehicle's nested
          // columns with the vehicle_st, vehicle_car and vehicle_qr prefixes, not the ticket's
          // start or end station.
          final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_id");
          final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_name");
          final int _cursorIndexOfStationAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_address");
          final int _cursorIndexOfStationLat = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_lat");
          final int _cursorIndexOfStationLng = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_lng");
          final int _cursorIndexOfStationLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_locationId");
          final int _cursorIndexOfStationArrVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_vehicleId");
          final int _cursorIndexOfStationArrRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_routeId");
          final int _cursorIndexOfStationArrStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_stationId");
          final int _cursorIndexOfStationArrTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_time");
          final int _cursorIndexOfStationArrComment = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_comment");
          final int _cursorIndexOfStationArrLicenseNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_licenseNumber");
          final int _cursorIndexOfStationArrDisabledSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_st_arr_disabledSupport");
          final int _cursorIndexOfCarrierId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_car_id");
          final int _cursorIndexOfCarrierName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_car_name");
          final int _cursorIndexOfQrId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_qr_id");
          final int _cursorIndexOfQrUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_qr_uuid");
          // First pass collects the ticket ids so their prices can be loaded together.
          final ArrayMap<String, ArrayList<PriceEntity>> _collectionPrices = new ArrayMap<String, ArrayList<PriceEntity>>();
          // Each distinct ticket id gets one empty list. Duplicate ids reuse the same list, so an
          // id shared by several rows is sent to the price query only once.
          while (_cursor.moveToNext()) {
            // A NULL ticket id becomes a null key. loadPricesForTickets then binds it as NULL, and
            // an IN test against NULL matches no price.
            final String _tmpKey = _cursor.getString(_cursorIndexOfTicketId);
            ArrayList<PriceEntity> _tmpPricesCollection = _collectionPrices.get(_tmpKey);
            if (_tmpPricesCollection == null) {
              _tmpPricesCollection = new ArrayList<PriceEntity>();
              _collectionPrices.put(_tmpKey, _tmpPricesCollection);
            }
          }
          // Position -1 is before the first row, so the next moveToNext in the second loop starts
          // again at row 0.
          _cursor.moveToPosition(-1);
          // Fills the collected lists in place. The second loop looks up these same list objects
          // and hands them to each TicketWithPriceEntity.
          loadPricesForTickets(_collectionPrices);
          // The cursor count is used as the initial capacity, because the loop adds exactly one
          // entry per row.
          final List<TicketWithPriceEntity> _result = new ArrayList<TicketWithPriceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketEntity _item_1;
            // The ticket is null only when all 66 columns are NULL. A row with any single value
            // set, even just routeColorHex, produces a TicketEntity.
            if (_cursor.isNull(_cursorIndexOfTicketId) && _cursor.isNull(_cursorIndexOfCheckUrl) && _cursor.isNull(_cursorIndexOfRouteName) && _cursor.isNull(_cursorIndexOfRouteTitle) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfReceiptUrl) && _cursor.isNull(_cursorIndexOfRouteColorHex) && _cursor.isNull(_cursorIndexOfStartId) && _cursor.isNull(_cursorIndexOfStartName) && _cursor.isNull(_cursorIndexOfStartAddress) && _cursor.isNull(_cursorIndexOfStartLat) && _cursor.isNull(_cursorIndexOfStartLng) && _cursor.isNull(_cursorIndexOfStartLocationId) && _cursor.isNull(_cursorIndexOfStartArrVehicleId) && _cursor.isNull(_cursorIndexOfStartArrRouteId) && _cursor.isNull(_cursorIndexOfStartArrStationId) && _cursor.isNull(_cursorIndexOfStartArrTime) && _cursor.isNull(_cursorIndexOfStartArrComment) && _cursor.isNull(_cursorIndexOfStartArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStartArrDisabledSupport) && _cursor.isNull(_cursorIndexOfEndId) && _cursor.isNull(_cursorIndexOfEndName) && _cursor.isNull(_cursorIndexOfEndAddress) && _cursor.isNull(_cursorIndexOfEndLat) && _cursor.isNull(_cursorIndexOfEndLng) && _cursor.isNull(_cursorIndexOfEndLocationId) && _cursor.isNull(_cursorIndexOfEndArrVehicleId) && _cursor.isNull(_cursorIndexOfEndArrRouteId) && _cursor.isNull(_cursorIndexOfEndArrStationId) && _cursor.isNull(_cursorIndexOfEndArrTime) && _cursor.isNull(_cursorIndexOfEndArrComment) && _cursor.isNull(_cursorIndexOfEndArrLicenseNumber) && _cursor.isNull(_cursorIndexOfEndArrDisabledSupport) && _cursor.isNull(_cursorIndexOfVehicleId) && _cursor.isNull(_cursorIndexOfVehicleType) && _cursor.isNull(_cursorIndexOfVehicleLicenseNumber) && _cursor.isNull(_cursorIndexOfVehicleBoardNumber) && _cursor.isNull(_cursorIndexOfVehicleRouteId) && _cursor.isNull(_cursorIndexOfVehicleRouteName) && _cursor.isNull(_cursorIndexOfVehicleModel) && _cursor.isNull(_cursorIndexOfVehicleLat) && _cursor.isNull(_cursorIndexOfVehicleLng) && _cursor.isNull(_cursorIndexOfVehicleSpeed) && _cursor.isNull(_cursorIndexOfVehicleCourse) && _cursor.isNull(_cursorIndexOfVehicleDisabledSupport) && _cursor.isNull(_cursorIndexOfVehicleNextStationId) && _cursor.isNull(_cursorIndexOfVehicleLocationTime) && _cursor.isNull(_cursorIndexOfVehiclePercentToNextStation) && _cursor.isNull(_cursorIndexOfVehicleDistance) && _cursor.isNull(_cursorIndexOfStationId) && _cursor.isNull(_cursorIndexOfStationName) && _cursor.isNull(_cursorIndexOfStationAddress) && _cursor.isNull(_cursorIndexOfStationLat) && _cursor.isNull(_cursorIndexOfStationLng) && _cursor.isNull(_cursorIndexOfStationLocationId) && _cursor.isNull(_cursorIndexOfStationArrVehicleId) && _cursor.isNull(_cursorIndexOfStationArrRouteId) && _cursor.isNull(_cursorIndexOfStationArrStationId) && _cursor.isNull(_cursorIndexOfStationArrTime) && _cursor.isNull(_cursorIndexOfStationArrComment) && _cursor.isNull(_cursorIndexOfStationArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStationArrDisabledSupport) && _cursor.isNull(_cursorIndexOfCarrierId) && _cursor.isNull(_cursorIndexOfCarrierName) && _cursor.isNull(_cursorIndexOfQrId) && _cursor.isNull(_cursorIndexOfQrUuid)) {
              _item_1 = null;
            } else {
              final String _tmpTicketId;
              if (_cursor.isNull(_cursorIndexOfTicketId)) {
                _tmpTicketId = null;
              } else {
                _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
              }
              final String _tmpCheckUrl;
              if (_cursor.isNull(_cursorIndexOfCheckUrl)) {
                _tmpCheckUrl = null;
              } else {
                _tmpCheckUrl = _cursor.getString(_cursorIndexOfCheckUrl);
              }
              final String _tmpRouteName;
              if (_cursor.isNull(_cursorIndexOfRouteName)) {
                _tmpRouteName = null;
              } else {
                _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
              }
              final String _tmpRouteTitle;
              if (_cursor.isNull(_cursorIndexOfRouteTitle)) {
                _tmpRouteTitle = null;
              } else {
                _tmpRouteTitle = _cursor.getString(_cursorIndexOfRouteTitle);
              }
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfTime);
              }
              final Date _tmpTime;
              // The converter receives the Long, or null when the column is NULL, and turns it
              // back into the Date that was stored.
              _tmpTime = __dateConverter.toDate(_tmp);
              final String _tmpReceiptUrl;
              if (_cursor.isNull(_cursorIndexOfReceiptUrl)) {
                _tmpReceiptUrl = null;
              } else {
                _tmpReceiptUrl = _cursor.getString(_cursorIndexOfReceiptUrl);
              }
              final String _tmpRouteColorHex;
              if (_cursor.isNull(_cursorIndexOfRouteColorHex)) {
                _tmpRouteColorHex = null;
              } else {
                _tmpRouteColorHex = _cursor.getString(_cursorIndexOfRouteColorHex);
              }
              final Station _tmpStart;
              // The start Station is skipped only when all 13 of its columns are NULL, which is
              // the pattern the bind code writes for a missing station. Otherwise the primitive
              // fields below are read without null checks.
              if (_cursor.isNull(_cursorIndexOfStartId) && _cursor.isNull(_cursorIndexOfStartName) && _cursor.isNull(_cursorIndexOfStartAddress) && _cursor.isNull(_cursorIndexOfStartLat) && _cursor.isNull(_cursorIndexOfStartLng) && _cursor.isNull(_cursorIndexOfStartLocationId) && _cursor.isNull(_cursorIndexOfStartArrVehicleId) && _cursor.isNull(_cursorIndexOfStartArrRouteId) && _cursor.isNull(_cursorIndexOfStartArrStationId) && _cursor.isNull(_cursorIndexOfStartArrTime) && _cursor.isNull(_cursorIndexOfStartArrComment) && _cursor.isNull(_cursorIndexOfStartArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStartArrDisabledSupport)) {
                _tmpStart = null;
              } else {
                final long _tmpId;
                // The id, coordinates and locationId are read as primitives, so they become
                // Station constructor arguments even if one of these columns is NULL while a
                // sibling column is set.
                _tmpId = _cursor.getLong(_cursorIndexOfStartId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfStartName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfStartName);
                }
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfStartAddress)) {
                  _tmpAddress = null;
                } else {
                  _tmpAddress = _cursor.getString(_cursorIndexOfStartAddress);
                }
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfStartLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfStartLng);
                final long _tmpLocationId;
                _tmpLocationId = _cursor.getLong(_cursorIndexOfStartLocationId);
                final Arrival _tmpArrival;
                // The same all-NULL rule applies one level down: the arrival is null only when its
                // seven columns are all NULL.
                if (_cursor.isNull(_cursorIndexOfStartArrVehicleId) && _cursor.isNull(_cursorIndexOfStartArrRouteId) && _cursor.isNull(_cursorIndexOfStartArrStationId) && _cursor.isNull(_cursorIndexOfStartArrTime) && _cursor.isNull(_cursorIndexOfStartArrComment) && _cursor.isNull(_cursorIndexOfStartArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStartArrDisabledSupport)) {
                  _tmpArrival = null;
                } else {
                  final String _tmpVehicleId;
                  if (_cursor.isNull(_cursorIndexOfStartArrVehicleId)) {
                    _tmpVehicleId = null;
                  } else {
                    _tmpVehicleId = _cursor.getString(_cursorIndexOfStartArrVehicleId);
                  }
                  final long _tmpRouteId;
                  _tmpRouteId = _cursor.getLong(_cursorIndexOfStartArrRouteId);
                  final long _tmpStationId;
                  _tmpStationId = _cursor.getLong(_cursorIndexOfStartArrStationId);
                  final Long _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfStartArrTime)) {
                    _tmp_1 = null;
                  } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartArrTime);
                  }
                  final Date _tmpTime_1;
                  _tmpTime_1 = __dateConverter.toDate(_tmp_1);
                  final String _tmpComment;
                  if (_cursor.isNull(_cursorIndexOfStartArrComment)) {
                    _tmpComment = null;
                  } else {
                    _tmpComment = _cursor.getString(_cursorIndexOfStartArrComment);
                  }
                  final String _tmpLicenseNumber;
                  if (_cursor.isNull(_cursorIndexOfStartArrLicenseNumber)) {
                    _tmpLicenseNumber = null;
                  } else {
                    _tmpLicenseNumber = _cursor.getString(_cursorIndexOfStartArrLicenseNumber);
                  }
                  final boolean _tmpDisabledSupport;
                  final int _tmp_2;
                  _tmp_2 = _cursor.getInt(_cursorIndexOfStartArrDisabledSupport);
                  // Any nonzero stored value counts as true. So 1, which the bind code writes, and
                  // any other nonzero integer read back the same way.
                  _tmpDisabledSupport = _tmp_2 != 0;
                  // Arrival is built through its constructor, in the order vehicle id, route id,
                  // station id, time, comment, licence number, disabled flag.
                  _tmpArrival = new Arrival(_tmpVehicleId,_tmpRouteId,_tmpStationId,_tmpTime_1,_tmpComment,_tmpLicenseNumber,_tmpDisabledSupport);
                }
                _tmpStart = new Station(_tmpId,_tmpName,_tmpAddress,_tmpLat,_tmpLng,_tmpLocationId,_tmpArrival);
              }
              final Station _tmpEnd;
              // The end station is rebuilt by the same rule from columns 21 to 33. A ticket can
              // have a start without an end, or the reverse.
              if (_cursor.isNull(_cursorIndexOfEndId) && _cursor.isNull(_cursorIndexOfEndName) && _cursor.isNull(_cursorIndexOfEndAddress) && _cursor.isNull(_cursorIndexOfEndLat) && _cursor.isNull(_cursorIndexOfEndLng) && _cursor.isNull(_cursorIndexOfEndLocationId) && _cursor.isNull(_cursorIndexOfEndArrVehicleId) && _cursor.isNull(_cursorIndexOfEndArrRouteId) && _cursor.isNull(_cursorIndexOfEndArrStationId) && _cursor.isNull(_cursorIndexOfEndArrTime) && _cursor.isNull(_cursorIndexOfEndArrComment) && _cursor.isNull(_cursorIndexOfEndArrLicenseNumber) && _cursor.isNull(_cursorIndexOfEndArrDisabledSupport)) {
                _tmpEnd = null;
              } else {
                final long _tmpId_1;
                _tmpId_1 = _cursor.getLong(_cursorIndexOfEndId);
                final String _tmpName_1;
                if (_cursor.isNull(_cursorIndexOfEndName)) {
                  _tmpName_1 = null;
                } else {
                  _tmpName_1 = _cursor.getString(_cursorIndexOfEndName);
                }
                final String _tmpAddress_1;
                if (_cursor.isNull(_cursorIndexOfEndAddress)) {
                  _tmpAddress_1 = null;
                } else {
                  _tmpAddress_1 = _cursor.getString(_cursorIndexOfEndAddress);
                }
                final double _tmpLat_1;
                _tmpLat_1 = _cursor.getDouble(_cursorIndexOfEndLat);
                final double _tmpLng_1;
                _tmpLng_1 = _cursor.getDouble(_cursorIndexOfEndLng);
                final long _tmpLocationId_1;
                _tmpLocationId_1 = _cursor.getLong(_cursorIndexOfEndLocationId);
                final Arrival _tmpArrival_1;
                if (_cursor.isNull(_cursorIndexOfEndArrVehicleId) && _cursor.isNull(_cursorIndexOfEndArrRouteId) && _cursor.isNull(_cursorIndexOfEndArrStationId) && _cursor.isNull(_cursorIndexOfEndArrTime) && _cursor.isNull(_cursorIndexOfEndArrComment) && _cursor.isNull(_cursorIndexOfEndArrLicenseNumber) && _cursor.isNull(_cursorIndexOfEndArrDisabledSupport)) {
                  _tmpArrival_1 = null;
                } else {
                  final String _tmpVehicleId_1;
                  if (_cursor.isNull(_cursorIndexOfEndArrVehicleId)) {
                    _tmpVehicleId_1 = null;
                  } else {
                    _tmpVehicleId_1 = _cursor.getString(_cursorIndexOfEndArrVehicleId);
                  }
                  final long _tmpRouteId_1;
                  _tmpRouteId_1 = _cursor.getLong(_cursorIndexOfEndArrRouteId);
                  final long _tmpStationId_1;
                  _tmpStationId_1 = _cursor.getLong(_cursorIndexOfEndArrStationId);
                  final Long _tmp_3;
                  if (_cursor.isNull(_cursorIndexOfEndArrTime)) {
                    _tmp_3 = null;
                  } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfEndArrTime);
                  }
                  final Date _tmpTime_2;
                  _tmpTime_2 = __dateConverter.toDate(_tmp_3);
                  final String _tmpComment_1;
                  if (_cursor.isNull(_cursorIndexOfEndArrComment)) {
                    _tmpComment_1 = null;
                  } else {
                    _tmpComment_1 = _cursor.getString(_cursorIndexOfEndArrComment);
                  }
                  final String _tmpLicenseNumber_1;
                  if (_cursor.isNull(_cursorIndexOfEndArrLicenseNumber)) {
                    _tmpLicenseNumber_1 = null;
                  } else {
                    _tmpLicenseNumber_1 = _cursor.getString(_cursorIndexOfEndArrLicenseNumber);
                  }
                  final boolean _tmpDisabledSupport_1;
                  final int _tmp_4;
                  _tmp_4 = _cursor.getInt(_cursorIndexOfEndArrDisabledSupport);
                  _tmpDisabledSupport_1 = _tmp_4 != 0;
                  _tmpArrival_1 = new Arrival(_tmpVehicleId_1,_tmpRouteId_1,_tmpStationId_1,_tmpTime_2,_tmpComment_1,_tmpLicenseNumber_1,_tmpDisabledSupport_1);
                }
                _tmpEnd = new Station(_tmpId_1,_tmpName_1,_tmpAddress_1,_tmpLat_1,_tmpLng_1,_tmpLocationId_1,_tmpArrival_1);
              }
              final Vehicle _tmpVehicle;
              // The vehicle is null only when all 33 of its columns, including the nested station,
              // carrier and QR ones, are NULL.
              if (_cursor.isNull(_cursorIndexOfVehicleId) && _cursor.isNull(_cursorIndexOfVehicleType) && _cursor.isNull(_cursorIndexOfVehicleLicenseNumber) && _cursor.isNull(_cursorIndexOfVehicleBoardNumber) && _cursor.isNull(_cursorIndexOfVehicleRouteId) && _cursor.isNull(_cursorIndexOfVehicleRouteName) && _cursor.isNull(_cursorIndexOfVehicleModel) && _cursor.isNull(_cursorIndexOfVehicleLat) && _cursor.isNull(_cursorIndexOfVehicleLng) && _cursor.isNull(_cursorIndexOfVehicleSpeed) && _cursor.isNull(_cursorIndexOfVehicleCourse) && _cursor.isNull(_cursorIndexOfVehicleDisabledSupport) && _cursor.isNull(_cursorIndexOfVehicleNextStationId) && _cursor.isNull(_cursorIndexOfVehicleLocationTime) && _cursor.isNull(_cursorIndexOfVehiclePercentToNextStation) && _cursor.isNull(_cursorIndexOfVehicleDistance) && _cursor.isNull(_cursorIndexOfStationId) && _cursor.isNull(_cursorIndexOfStationName) && _cursor.isNull(_cursorIndexOfStationAddress) && _cursor.isNull(_cursorIndexOfStationLat) && _cursor.isNull(_cursorIndexOfStationLng) && _cursor.isNull(_cursorIndexOfStationLocationId) && _cursor.isNull(_cursorIndexOfStationArrVehicleId) && _cursor.isNull(_cursorIndexOfStationArrRouteId) && _cursor.isNull(_cursorIndexOfStationArrStationId) && _cursor.isNull(_cursorIndexOfStationArrTime) && _cursor.isNull(_cursorIndexOfStationArrComment) && _cursor.isNull(_cursorIndexOfStationArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStationArrDisabledSupport) && _cursor.isNull(_cursorIndexOfCarrierId) && _cursor.isNull(_cursorIndexOfCarrierName) && _cursor.isNull(_cursorIndexOfQrId) && _cursor.isNull(_cursorIndexOfQrUuid)) {
                _tmpVehicle = null;
              } else {
                final Station _tmpStation;
                // The vehicle's station is decided independently of the vehicle's own fields. A
                // vehicle with data but no station gets a null station.
                if (_cursor.isNull(_cursorIndexOfStationId) && _cursor.isNull(_cursorIndexOfStationName) && _cursor.isNull(_cursorIndexOfStationAddress) && _cursor.isNull(_cursorIndexOfStationLat) && _cursor.isNull(_cursorIndexOfStationLng) && _cursor.isNull(_cursorIndexOfStationLocationId) && _cursor.isNull(_cursorIndexOfStationArrVehicleId) && _cursor.isNull(_cursorIndexOfStationArrRouteId) && _cursor.isNull(_cursorIndexOfStationArrStationId) && _cursor.isNull(_cursorIndexOfStationArrTime) && _cursor.isNull(_cursorIndexOfStationArrComment) && _cursor.isNull(_cursorIndexOfStationArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStationArrDisabledSupport)) {
                  _tmpStation = null;
                } else {
                  final long _tmpId_2;
                  _tmpId_2 = _cursor.getLong(_cursorIndexOfStationId);
                  final String _tmpName_2;
                  if (_cursor.isNull(_cursorIndexOfStationName)) {
                    _tmpName_2 = null;
                  } else {
                    _tmpName_2 = _cursor.getString(_cursorIndexOfStationName);
                  }
                  final String _tmpAddress_2;
                  if (_cursor.isNull(_cursorIndexOfStationAddress)) {
                    _tmpAddress_2 = null;
                  } else {
                    _tmpAddress_2 = _cursor.getString(_cursorIndexOfStationAddress);
                  }
                  final double _tmpLat_2;
                  _tmpLat_2 = _cursor.getDouble(_cursorIndexOfStationLat);
                  final double _tmpLng_2;
                  _tmpLng_2 = _cursor.getDouble(_cursorIndexOfStationLng);
                  final long _tmpLocationId_2;
                  _tmpLocationId_2 = _cursor.getLong(_cursorIndexOfStationLocationId);
                  final Arrival _tmpArrival_2;
                  if (_cursor.isNull(_cursorIndexOfStationArrVehicleId) && _cursor.isNull(_cursorIndexOfStationArrRouteId) && _cursor.isNull(_cursorIndexOfStationArrStationId) && _cursor.isNull(_cursorIndexOfStationArrTime) && _cursor.isNull(_cursorIndexOfStationArrComment) && _cursor.isNull(_cursorIndexOfStationArrLicenseNumber) && _cursor.isNull(_cursorIndexOfStationArrDisabledSupport)) {
                    _tmpArrival_2 = null;
                  } else {
                    final String _tmpVehicleId_2;
                    if (_cursor.isNull(_cursorIndexOfStationArrVehicleId)) {
                      _tmpVehicleId_2 = null;
                    } else {
                      _tmpVehicleId_2 = _cursor.getString(_cursorIndexOfStationArrVehicleId);
                    }
                    final long _tmpRouteId_2;
                    _tmpRouteId_2 = _cursor.getLong(_cursorIndexOfStationArrRouteId);
                    final long _tmpStationId_2;
                    _tmpStationId_2 = _cursor.getLong(_cursorIndexOfStationArrStationId);
                    final Long _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfStationArrTime)) {
                      _tmp_5 = null;
                    } else {
                      _tmp_5 = _cursor.getLong(_cursorIndexOfStationArrTime);
                    }
                    final Date _tmpTime_3;
                    _tmpTime_3 = __dateConverter.toDate(_tmp_5);
                    final String _tmpComment_2;
                    if (_cursor.isNull(_cursorIndexOfStationArrComment)) {
                      _tmpComment_2 = null;
                    } else {
                      _tmpComment_2 = _cursor.getString(_cursorIndexOfStationArrComment);
                    }
                    final String _tmpLicenseNumber_2;
                    if (_cursor.isNull(_cursorIndexOfStationArrLicenseNumber)) {
                      _tmpLicenseNumber_2 = null;
                    } else {
                      _tmpLicenseNumber_2 = _cursor.getString(_cursorIndexOfStationArrLicenseNumber);
                    }
                    final boolean _tmpDisabledSupport_2;
                    final int _tmp_6;
                    _tmp_6 = _cursor.getInt(_cursorIndexOfStationArrDisabledSupport);
                    _tmpDisabledSupport_2 = _tmp_6 != 0;
                    _tmpArrival_2 = new Arrival(_tmpVehicleId_2,_tmpRouteId_2,_tmpStationId_2,_tmpTime_3,_tmpComment_2,_tmpLicenseNumber_2,_tmpDisabledSupport_2);
                  }
                  _tmpStation = new Station(_tmpId_2,_tmpName_2,_tmpAddress_2,_tmpLat_2,_tmpLng_2,_tmpLocationId_2,_tmpArrival_2);
                }
                final Carrier _tmpCarrier;
                // Two columns decide here. An id with a NULL name, or a name with a NULL id, still
                // produces a Carrier.
                if (_cursor.isNull(_cursorIndexOfCarrierId) && _cursor.isNull(_cursorIndexOfCarrierName)) {
                  _tmpCarrier = null;
                } else {
                  final long _tmpId_3;
                  _tmpId_3 = _cursor.getLong(_cursorIndexOfCarrierId);
                  final String _tmpName_3;
                  if (_cursor.isNull(_cursorIndexOfCarrierName)) {
                    _tmpName_3 = null;
                  } else {
                    _tmpName_3 = _cursor.getString(_cursorIndexOfCarrierName);
                  }
                  _tmpCarrier = new Carrier(_tmpId_3,_tmpName_3);
                }
                final QrVehicle _tmpQr;
                // QR follows the carrier rule: either column being non-NULL creates a QrVehicle.
                if (_cursor.isNull(_cursorIndexOfQrId) && _cursor.isNull(_cursorIndexOfQrUuid)) {
                  _tmpQr = null;
                } else {
                  final long _tmpId_4;
                  _tmpId_4 = _cursor.getLong(_cursorIndexOfQrId);
                  final String _tmpUuid;
                  if (_cursor.isNull(_cursorIndexOfQrUuid)) {
                    _tmpUuid = null;
                  } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfQrUuid);
                  }
                  _tmpQr = new QrVehicle(_tmpId_4,_tmpUuid);
                }
                // Unlike Station and Arrival, Vehicle is built empty and then filled through
                // setters. The nested station, carrier and QR objects are built first and attached
                // at the end.
                _tmpVehicle = new Vehicle();
                final String _tmpId_5;
                if (_cursor.isNull(_cursorIndexOfVehicleId)) {
                  _tmpId_5 = null;
                } else {
                  _tmpId_5 = _cursor.getString(_cursorIndexOfVehicleId);
                }
                _tmpVehicle.setId(_tmpId_5);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfVehicleType);
                _tmpVehicle.setType(_tmpType);
                final String _tmpLicenseNumber_3;
                if (_cursor.isNull(_cursorIndexOfVehicleLicenseNumber)) {
                  _tmpLicenseNumber_3 = null;
                } else {
                  _tmpLicenseNumber_3 = _cursor.getString(_cursorIndexOfVehicleLicenseNumber);
                }
                _tmpVehicle.setLicenseNumber(_tmpLicenseNumber_3);
                final String _tmpBoardNumber;
                if (_cursor.isNull(_cursorIndexOfVehicleBoardNumber)) {
                  _tmpBoardNumber = null;
                } else {
                  _tmpBoardNumber = _cursor.getString(_cursorIndexOfVehicleBoardNumber);
                }
                _tmpVehicle.setBoardNumber(_tmpBoardNumber);
                final long _tmpRouteId_3;
                _tmpRouteId_3 = _cursor.getLong(_cursorIndexOfVehicleRouteId);
                _tmpVehicle.setRouteId(_tmpRouteId_3);
                final String _tmpRouteName_1;
                if (_cursor.isNull(_cursorIndexOfVehicleRouteName)) {
                  _tmpRouteName_1 = null;
                } else {
                  _tmpRouteName_1 = _cursor.getString(_cursorIndexOfVehicleRouteName);
                }
                _tmpVehicle.setRouteName(_tmpRouteName_1);
                final String _tmpModel;
                if (_cursor.isNull(_cursorIndexOfVehicleModel)) {
                  _tmpModel = null;
                } else {
                  _tmpModel = _cursor.getString(_cursorIndexOfVehicleModel);
                }
                _tmpVehicle.setModel(_tmpModel);
                final double _tmpLat_3;
                _tmpLat_3 = _cursor.getDouble(_cursorIndexOfVehicleLat);
                _tmpVehicle.setLat(_tmpLat_3);
                final double _tmpLng_3;
                _tmpLng_3 = _cursor.getDouble(_cursorIndexOfVehicleLng);
                _tmpVehicle.setLng(_tmpLng_3);
                final int _tmpSpeed;
                _tmpSpeed = _cursor.getInt(_cursorIndexOfVehicleSpeed);
                _tmpVehicle.setSpeed(_tmpSpeed);
                final int _tmpCourse;
                _tmpCourse = _cursor.getInt(_cursorIndexOfVehicleCourse);
                _tmpVehicle.setCourse(_tmpCourse);
                final boolean _tmpDisabledSupport_3;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfVehicleDisabledSupport);
                _tmpDisabledSupport_3 = _tmp_7 != 0;
                _tmpVehicle.setDisabledSupport(_tmpDisabledSupport_3);
                final long _tmpNextStationId;
                _tmpNextStationId = _cursor.getLong(_cursorIndexOfVehicleNextStationId);
                _tmpVehicle.setNextStationId(_tmpNextStationId);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfVehicleLocationTime)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getLong(_cursorIndexOfVehicleLocationTime);
                }
                final Date _tmpLocationTime;
                // A NULL location time becomes a null Date through the converter, just as the
                // ticket time does.
                _tmpLocationTime = __dateConverter.toDate(_tmp_8);
                _tmpVehicle.setLocationTime(_tmpLocationTime);
                final float _tmpPercentToNextStation;
                // Percent and distance are read as floats, so values are narrowed from the double
                // precision used when binding.
                _tmpPercentToNextStation = _cursor.getFloat(_cursorIndexOfVehiclePercentToNextStation);
                _tmpVehicle.setPercentToNextStation(_tmpPercentToNextStation);
                final float _tmpDistance;
                _tmpDistance = _cursor.getFloat(_cursorIndexOfVehicleDistance);
                _tmpVehicle.setDistance(_tmpDistance);
                _tmpVehicle.setStation(_tmpStation);
                _tmpVehicle.setCarrier(_tmpCarrier);
                _tmpVehicle.setQr(_tmpQr);
              }
              // The constructor takes the stations and vehicle before time, receiptUrl and
              // routeColorHex, an order that differs from the column order in the insert.
              _item_1 = new TicketEntity(_tmpTicketId,_tmpCheckUrl,_tmpRouteName,_tmpRouteTitle,_tmpStart,_tmpEnd,_tmpVehicle,_tmpTime,_tmpReceiptUrl,_tmpRouteColorHex);
            }
            // The prices are found by reading the ticket id from the row again, even when _item_1
            // is null, so an all-NULL row is still paired with the list for the null key.
            final ArrayList<PriceEntity> _tmpPricesCollection_1 = _collectionPrices.get(_cursor.getString(_cursorIndexOfTicketId));
            // Guarantees each pair gets a non-null list. A ticket with no stored prices gets its
            // empty list from the first pass.
            final ArrayList<PriceEntity> _tmpPrices_1 = _tmpPricesCollection_1 != null ? _tmpPricesCollection_1 : new ArrayList<PriceEntity>();
            final TicketWithPriceEntity _item = new TicketWithPriceEntity(_item_1,_tmpPrices_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The pooled query is kept so the Maybe can run it
          // again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override()
  public void insertTicketWithDetails(final TicketWithPriceEntity ticket) {
    __db.beginTransaction();
    try {
      TicketDao.DefaultImpls.insertTicketWithDetails(TicketDaoImpl.this, ticket);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override()
  public Completable deleteTicketPrices(final String number) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override()
      public Void call() throws Exception {
        // The argument is bound on the reused statement each time, so a previous call's number
        // never carries over.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePricesFor.acquire();
        if (number == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, number);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePricesFor.release(_stmt);
        }
      }
    });
  }

  @Override()
  public Completable insertTicketItems(final List<PriceEntity> items) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override()
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter loops over the list with one reused statement. Because of OR REPLACE, an
          // item that conflicts with a stored row replaces that row.
          __insertionAdapterOfPriceEntity.insert(items);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Adds each price row whose ticketParentId equals a key in the map to that key's list. The
   * caller's lists are changed in place, and nothing is returned.
   */
  private void loadPricesForTickets(final ArrayMap<String, ArrayList<PriceEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no ticket ids there is nothing to look up, so no query runs and the lists stay as they
    // are.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are split into chunks of 999 bind arguments.
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<PriceEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<PriceEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      while (_mapIndex < _map.size()) {
        // The inner maps share the outer map's list objects, so prices loaded for a chunk land in
        // the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadPricesForTickets(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<PriceEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        // Flushes the last partial chunk. When the key count is an exact multiple of 999,
        // _tmpIndex is 0 here and no empty query is made.
        loadPricesForTickets(_tmpInnerMap);
      }
      return;
    }
    // Builds one IN query whose placeholder count equals the number of keys, so a single query
    // serves every id in this chunk.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `priceId`,`ticketParentId`,`amount`,`name`,`walletTypeId`,`walletCategoryId` FROM `PriceEntity` WHERE `ticketParentId` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one question mark per key, separated by commas; for example, three keys give
    // "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order. The order does not matter, because IN only tests membership
    // and rows are routed back by their parent id.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Unlike the ticket query, this cursor is read once from start to end, so copying is not
    // requested.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no ticketParentId column, rows cannot be matched to tickets, so the
      // method stops without adding anything.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ticketParentId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPriceId = CursorUtil.getColumnIndexOrThrow(_cursor, "priceId");
      final int _cursorIndexOfTicketParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketParentId");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfWalletTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletTypeId");
      final int _cursorIndexOfWalletCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletCategoryId");
      while (_cursor.moveToNext()) {
        // Each price row is routed to its ticket's list by its parent id. The null check skips a
        // row whose id has no list in this map.
        final ArrayList<PriceEntity> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
        if (_tmpRelation != null) {
          final PriceEntity _item_1;
          final long _tmpPriceId;
          _tmpPriceId = _cursor.getLong(_cursorIndexOfPriceId);
          final String _tmpTicketParentId;
          if (_cursor.isNull(_cursorIndexOfTicketParentId)) {
            _tmpTicketParentId = null;
          } else {
            _tmpTicketParentId = _cursor.getString(_cursorIndexOfTicketParentId);
          }
          final int _tmpAmount;
          _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final int _tmpWalletTypeId;
          _tmpWalletTypeId = _cursor.getInt(_cursorIndexOfWalletTypeId);
          final int _tmpWalletCategoryId;
          _tmpWalletCategoryId = _cursor.getInt(_cursorIndexOfWalletCategoryId);
          _item_1 = new PriceEntity(_tmpPriceId,_tmpTicketParentId,_tmpAmount,_tmpName,_tmpWalletTypeId,_tmpWalletCategoryId);
          // Rows are appended in cursor order. Calling this twice with the same lists would add
          // the same prices twice, so each list is expected to start empty.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Reports that no type converter has to be supplied from outside. The only converter this DAO
   * uses, DateConverter, is created in a field here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }
}
