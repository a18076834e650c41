package ru.lorririx.volga.room;

import androidx.room.p0_2;
import androidx.room.t_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.BonusDao;
import app.dao.CardDao;
import app.dao.CardDaoImpl;
import app.dao.CouponDao;
import app.dao.HistoryDao;
import app.dao.ItemDao;
import app.dao.LocationDaoImpl;
import app.dao.OrderDao;
import app.dao.ReceiptDao;
import app.dao.ReplenishmentDaoImpl;
import app.dao.SearchSuggestionDao;
import app.dao.StampDao;
import app.dao.TariffDao;
import app.dao.TicketDao;
import app.dao.TicketDaoImpl;
import app.dao.WalletDao;
import app.dao.WalletPresetDao;
import app.dao.WalletPresetDaoImpl;

import x0.g_2;
import x0.h_2;

/**
 * Database implementation backing nine lazily created DAOs over eleven tables. The eleven table
 * names appear in five places that must list the same set: clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile ItemDao itemDao;

  private volatile BonusDao bonusDao;

  private volatile OrderDao orderDao;

  private volatile TicketDao ticketDao;

  private volatile CardDao cardDao;

  private volatile CouponDao couponDao;

  private volatile ReceiptDao receiptDao;

  private volatile StampDao stampDao;

  private volatile HistoryDao historyDao;

  @Override
  public CardDao getCardDao() {
    // Double-checked lazy creation, used by all nine DAO getters. The field is volatile so this
    // unlocked read never sees a half-built object. The second null check inside the lock stops
    // two racing threads from each building an instance. The result is at most one DAO of each
    // kind per database object. The lock is the database object itself, so it is shared with any
    // other code that synchronizes on it.
    if (cardDao != null) {
      return cardDao;
    } else {
      synchronized(this) {
        if(cardDao == null) {
          cardDao = new CardDaoImpl(this);
        }
        return cardDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Fetched before the try, so if this throws no transaction has begun and the finally block
    // never runs against a missing handle.
    final g_2 _db = super.getOpenHelper().Q();
    try {
      // All eleven deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and the endTransaction in finally rolls every table back, so the tables are
      // never left half cleared.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these deletes does not matter. Rows in
      // CardPassEntity and PriceEntity that point at a card or ticket by id are removed by their
      // own statements, not by cascade.
      _db.i("DELETE FROM `WalletEntity`");
      _db.i("DELETE FROM `WalletTypeEntity`");
      _db.i("DELETE FROM `TicketEntity`");
      _db.i("DELETE FROM `CardEntity`");
      _db.i("DELETE FROM `CardPassEntity`");
      _db.i("DELETE FROM `PriceEntity`");
      _db.i("DELETE FROM `WalletPresetEntity`");
      _db.i("DELETE FROM `LocationEntity`");
      _db.i("DELETE FROM `TariffEntity`");
      _db.i("DELETE FROM `SearchSuggestionPointEntity`");
      _db.i("DELETE FROM `ReplenishmentEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup below also runs after a failed, rolled-back clear. If one of these statements
      // throws here, its exception replaces whatever exception the try block was propagating.
      super.endTransaction();
      // Checkpoint the WAL and reclaim space once no transaction is open.
      _db.S("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.n0()) {
        // SQLite rejects VACUUM while a transaction is open. That is why this comes after
        // endTransaction and sits behind the check above, which also covers the case where
        // clearAllTables runs inside an outer transaction.
        _db.i("VACUUM");
      }
    }
  }

  @Override
  protected t_2 createInvalidationTracker() {
    // Nothing is ever put into this map or the next, so both stay empty. Only the eleven named
    // tables are handed to the tracker, and that list must match the tables created in
    // createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new t_2(this, _shadowTablesMap, _viewTables, "WalletEntity", "WalletTypeEntity", "TicketEntity", "CardEntity", "CardPassEntity", "PriceEntity", "WalletPresetEntity", "LocationEntity", "TariffEntity", "SearchSuggestionPointEntity", "ReplenishmentEntity");
  }

  @Override
  protected h_2 createOpenHelper(androidx.room.m_2 config) {
    // The first string passed after this callback must stay identical to the identity_hash literal
    // written into room_master_table in createAllTables. Change one and not the other and the two
    // copies no longer agree.
    final p0_2 _openCallback = new p0_2(config, new p0_2.a_2(24) {
      @Override
      public void createAllTables(g_2 _db) {
        // IF NOT EXISTS lets this run against a database that already holds some of the tables
        // without failing.
        _db.i("CREATE TABLE IF NOT EXISTS `WalletEntity` (`id` INTEGER NOT NULL, `name` TEXT, `amount` INTEGER NOT NULL, `estimateTime` INTEGER, `startTime` INTEGER, `time` INTEGER, `wt_id` INTEGER, `wt_categoryId` INTEGER, `wt_name` TEXT, `wt_locationId` INTEGER, `wt_pricePerItem` INTEGER, `meta_cardPan` TEXT, `meta_cardType` TEXT, `meta_merchantId` TEXT, `meta_gateway` TEXT, PRIMARY KEY(`id`))");
        // These five columns reappear with a wt_ prefix in WalletEntity and WalletPresetEntity,
        // but there they are all nullable. A wallet or preset without a type stores NULL in all
        // five wt_ columns, while a WalletTypeEntity row must fill every column except name.
        _db.i("CREATE TABLE IF NOT EXISTS `WalletTypeEntity` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `locationId` INTEGER NOT NULL, `pricePerItem` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `TicketEntity` (`ticketId` TEXT NOT NULL, `checkUrl` TEXT NOT NULL, `routeName` TEXT, `routeTitle` TEXT, `time` INTEGER, `receiptUrl` TEXT, `routeColorHex` TEXT, `start_id` INTEGER, `start_name` TEXT, `start_address` TEXT, `start_lat` REAL, `start_lng` REAL, `start_locationId` INTEGER, `start_arr_vehicleId` TEXT, `start_arr_routeId` INTEGER, `start_arr_stationId` INTEGER, `start_arr_time` INTEGER, `start_arr_comment` TEXT, `start_arr_licenseNumber` TEXT, `start_arr_disabledSupport` INTEGER, `end_id` INTEGER, `end_name` TEXT, `end_address` TEXT, `end_lat` REAL, `end_lng` REAL, `end_locationId` INTEGER, `end_arr_vehicleId` TEXT, `end_arr_routeId` INTEGER, `end_arr_stationId` INTEGER, `end_arr_time` INTEGER, `end_arr_comment` TEXT, `end_arr_licenseNumber` TEXT, `end_arr_disabledSupport` INTEGER, `vehicle_id` TEXT, `vehicle_type` INTEGER, `vehicle_licenseNumber` TEXT, `vehicle_boardNumber` TEXT, `vehicle_routeId` INTEGER, `vehicle_routeName` TEXT, `vehicle_model` TEXT, `vehicle_lat` REAL, `vehicle_lng` REAL, `vehicle_speed` INTEGER, `vehicle_course` INTEGER, `vehicle_disabledSupport` INTEGER, `vehicle_nextStationId` INTEGER, `vehicle_locationTime` INTEGER, `vehicle_percentToNextStation` REAL, `vehicle_distance` REAL, `vehicle_st_id` INTEGER, `vehicle_st_name` TEXT, `vehicle_st_address` TEXT, `vehicle_st_lat` REAL, `vehicle_st_lng` REAL, `vehicle_st_locationId` INTEGER, `vehicle_st_arr_vehicleId` TEXT, `vehicle_st_arr_routeId` INTEGER, `vehicle_st_arr_stationId` INTEGER, `vehicle_st_arr_time` INTEGER, `vehicle_st_arr_comment` TEXT, `vehicle_st_arr_licenseNumber` TEXT, `vehicle_st_arr_disabledSupport` INTEGER, `vehicle_car_id` INTEGER, `vehicle_car_name` TEXT, `vehicle_qr_id` INTEGER, `vehicle_qr_uuid` TEXT, PRIMARY KEY(`ticketId`))");
        _db.i("CREATE TABLE IF NOT EXISTS `CardEntity` (`cardId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT, `pan` TEXT NOT NULL, `paymentSystem` TEXT NOT NULL, `balance` INTEGER NOT NULL, `isSocial` INTEGER NOT NULL, `inBlackList` INTEGER NOT NULL, PRIMARY KEY(`cardId`))");
        // cardParentId refers to a card only by value. Deleting a CardEntity row leaves its passes
        // in place, and the same holds for PriceEntity.ticketParentId.
        _db.i("CREATE TABLE IF NOT EXISTS `CardPassEntity` (`passId` INTEGER NOT NULL, `cardParentId` TEXT NOT NULL, `price` INTEGER NOT NULL, `name` TEXT, `rides` INTEGER NOT NULL, `days` INTEGER NOT NULL, `startDate` INTEGER, `endDate` INTEGER, PRIMARY KEY(`passId`))");
        _db.i("CREATE TABLE IF NOT EXISTS `PriceEntity` (`priceId` INTEGER NOT NULL, `ticketParentId` TEXT NOT NULL, `amount` INTEGER NOT NULL, `name` TEXT NOT NULL, `walletTypeId` INTEGER NOT NULL, `walletCategoryId` INTEGER NOT NULL, PRIMARY KEY(`priceId`))");
        _db.i("CREATE TABLE IF NOT EXISTS `WalletPresetEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `amount` INTEGER NOT NULL, `price` INTEGER NOT NULL, `estimatePeriod` INTEGER NOT NULL, `startTime` INTEGER, `wt_id` INTEGER, `wt_categoryId` INTEGER, `wt_name` TEXT, `wt_locationId` INTEGER, `wt_pricePerItem` INTEGER, PRIMARY KEY(`id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `LocationEntity` (`id` INTEGER NOT NULL, `regionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `TariffEntity` (`id` INTEGER NOT NULL, `cashPrice` INTEGER NOT NULL, `cardPrice` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `SearchSuggestionPointEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `secondName` TEXT, `isStation` INTEGER, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `ReplenishmentEntity` (`id` INTEGER NOT NULL, `price` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is not in the delete or drop lists, so clearAllTables and
        // dropAllTables both leave its stored identity row in place.
        _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The id is fixed, so INSERT OR REPLACE keeps exactly one row and overwrites it each time
        // this runs rather than adding another.
        _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42eeb0808b768723508b2088fadc195d')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        // The drops mirror the eleven creates. room_master_table is not dropped, and a later
        // createAllTables replaces its single row.
        _db.i("DROP TABLE IF EXISTS `WalletEntity`");
        _db.i("DROP TABLE IF EXISTS `WalletTypeEntity`");
        _db.i("DROP TABLE IF EXISTS `TicketEntity`");
        _db.i("DROP TABLE IF EXISTS `CardEntity`");
        _db.i("DROP TABLE IF EXISTS `CardPassEntity`");
        _db.i("DROP TABLE IF EXISTS `PriceEntity`");
        _db.i("DROP TABLE IF EXISTS `WalletPresetEntity`");
        _db.i("DROP TABLE IF EXISTS `LocationEntity`");
        _db.i("DROP TABLE IF EXISTS `TariffEntity`");
        _db.i("DROP TABLE IF EXISTS `SearchSuggestionPointEntity`");
        _db.i("DROP TABLE IF EXISTS `ReplenishmentEntity`");
        // A null callback list is skipped. The size is read once before the loop, so callbacks
        // added while it runs are not reached in this pass. The same holds in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // Assigned before the tracker and the callbacks run, so any later step in this method that
        // reads mDatabase sees this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
        w0.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(g_2 _db) {
      }

      @Override
      protected p0_2.b_2 onValidateSchema(g_2 _db) {
        // Capacity 15 is the column count: 6 own columns, 5 wt_ and 4 meta_. It is only a sizing
        // hint. A requested 15 becomes a table of 16 with a resize threshold of 12, so the map
        // still grows once while the entries go in.
        final HashMap<String, w0.g_2.a_2> _columnsWalletEntity = new HashMap<String, w0.g_2.a_2>(15);
        // Throughout this method the third argument is true exactly where the CREATE statement
        // says NOT NULL. The fourth argument is 1 only on the PRIMARY KEY column and 0 elsewhere.
        // Any column change in createAllTables needs the matching change here, or the comparison
        // below fails on every open.
        _columnsWalletEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWalletEntity.put("name", new w0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("amount", new w0.g_2.a_2("amount", "INTEGER", true, 0, null, 1));
        _columnsWalletEntity.put("estimateTime", new w0.g_2.a_2("estimateTime", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("startTime", new w0.g_2.a_2("startTime", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("time", new w0.g_2.a_2("time", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_id", new w0.g_2.a_2("wt_id", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_categoryId", new w0.g_2.a_2("wt_categoryId", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_name", new w0.g_2.a_2("wt_name", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("wt_locationId", new w0.g_2.a_2("wt_locationId", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_pricePerItem", new w0.g_2.a_2("wt_pricePerItem", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("meta_cardPan", new w0.g_2.a_2("meta_cardPan", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_cardType", new w0.g_2.a_2("meta_cardType", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_merchantId", new w0.g_2.a_2("meta_merchantId", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_gateway", new w0.g_2.a_2("meta_gateway", "TEXT", false, 0, null, 1));
        // Every table here expects empty foreign-key and index sets, matching the CREATE
        // statements, which declare neither. Adding an index or foreign key there means adding it
        // here as well.
        final HashSet<w0.g_2.b_2> _foreignKeysWalletEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesWalletEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoWalletEntity = new w0.g_2("WalletEntity", _columnsWalletEntity, _foreignKeysWalletEntity, _indicesWalletEntity);
        final w0.g_2 _existingWalletEntity = w0.g_2.a(_db, "WalletEntity");
        // Tables are checked in a fixed order and the first mismatch returns at once. Later tables
        // are not examined, so a failure report names only one table even if several differ.
        if (! _infoWalletEntity.equals(_existingWalletEntity)) {
          // The failure text names the table and entity class and prints both the expected and
          // found descriptions. This is what a schema mismatch reports.
          return new p0_2.b_2(false, "WalletEntity(ru.lorririx.volga.room.entity.WalletEntity).\n"
                  + " Expected:\n" + _infoWalletEntity + "\n"
                  + " Found:\n" + _existingWalletEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsWalletTypeEntity = new HashMap<String, w0.g_2.a_2>(5);
        _columnsWalletTypeEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWalletTypeEntity.put("categoryId", new w0.g_2.a_2("categoryId", "INTEGER", true, 0, null, 1));
        _columnsWalletTypeEntity.put("name", new w0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsWalletTypeEntity.put("locationId", new w0.g_2.a_2("locationId", "INTEGER", true, 0, null, 1));
        _columnsWalletTypeEntity.put("pricePerItem", new w0.g_2.a_2("pricePerItem", "INTEGER", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysWalletTypeEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesWalletTypeEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoWalletTypeEntity = new w0.g_2("WalletTypeEntity", _columnsWalletTypeEntity, _foreignKeysWalletTypeEntity, _indicesWalletTypeEntity);
        final w0.g_2 _existingWalletTypeEntity = w0.g_2.a(_db, "WalletTypeEntity");
        if (! _infoWalletTypeEntity.equals(_existingWalletTypeEntity)) {
          return new p0_2.b_2(false, "WalletTypeEntity(ru.lorririx.volga.room.entity.WalletTypeEntity).\n"
                  + " Expected:\n" + _infoWalletTypeEntity + "\n"
                  + " Found:\n" + _existingWalletTypeEntity);
        }
        // Capacity 66 is the full column count. That is 7 ticket-level columns, plus 13 start_
        // columns (6 own and 7 arr_), plus 13 end_ columns, plus 33 vehicle_ columns (16 own, 13
        // st_, 2 car_ and 2 qr_).
        final HashMap<String, w0.g_2.a_2> _columnsTicketEntity = new HashMap<String, w0.g_2.a_2>(66);
        _columnsTicketEntity.put("ticketId", new w0.g_2.a_2("ticketId", "TEXT", true, 1, null, 1));
        _columnsTicketEntity.put("checkUrl", new w0.g_2.a_2("checkUrl", "TEXT", true, 0, null, 1));
        _columnsTicketEntity.put("routeName", new w0.g_2.a_2("routeName", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("routeTitle", new w0.g_2.a_2("routeTitle", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("time", new w0.g_2.a_2("time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("receiptUrl", new w0.g_2.a_2("receiptUrl", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("routeColorHex", new w0.g_2.a_2("routeColorHex", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_id", new w0.g_2.a_2("start_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_name", new w0.g_2.a_2("start_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_address", new w0.g_2.a_2("start_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_lat", new w0.g_2.a_2("start_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("start_lng", new w0.g_2.a_2("start_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("start_locationId", new w0.g_2.a_2("start_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_vehicleId", new w0.g_2.a_2("start_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_routeId", new w0.g_2.a_2("start_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_stationId", new w0.g_2.a_2("start_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_time", new w0.g_2.a_2("start_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_comment", new w0.g_2.a_2("start_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_licenseNumber", new w0.g_2.a_2("start_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_disabledSupport", new w0.g_2.a_2("start_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_id", new w0.g_2.a_2("end_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_name", new w0.g_2.a_2("end_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_address", new w0.g_2.a_2("end_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_lat", new w0.g_2.a_2("end_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("end_lng", new w0.g_2.a_2("end_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("end_locationId", new w0.g_2.a_2("end_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_vehicleId", new w0.g_2.a_2("end_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_routeId", new w0.g_2.a_2("end_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_stationId", new w0.g_2.a_2("end_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_time", new w0.g_2.a_2("end_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_comment", new w0.g_2.a_2("end_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_licenseNumber", new w0.g_2.a_2("end_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_disabledSupport", new w0.g_2.a_2("end_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_id", new w0.g_2.a_2("vehicle_id", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_type", new w0.g_2.a_2("vehicle_type", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_licenseNumber", new w0.g_2.a_2("vehicle_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_boardNumber", new w0.g_2.a_2("vehicle_boardNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_routeId", new w0.g_2.a_2("vehicle_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_routeName", new w0.g_2.a_2("vehicle_routeName", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_model", new w0.g_2.a_2("vehicle_model", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_lat", new w0.g_2.a_2("vehicle_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_lng", new w0.g_2.a_2("vehicle_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_speed", new w0.g_2.a_2("vehicle_speed", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_course", new w0.g_2.a_2("vehicle_course", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_disabledSupport", new w0.g_2.a_2("vehicle_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_nextStationId", new w0.g_2.a_2("vehicle_nextStationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_locationTime", new w0.g_2.a_2("vehicle_locationTime", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_percentToNextStation", new w0.g_2.a_2("vehicle_percentToNextStation", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_distance", new w0.g_2.a_2("vehicle_distance", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_id", new w0.g_2.a_2("vehicle_st_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_name", new w0.g_2.a_2("vehicle_st_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_address", new w0.g_2.a_2("vehicle_st_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_lat", new w0.g_2.a_2("vehicle_st_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_lng", new w0.g_2.a_2("vehicle_st_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_locationId", new w0.g_2.a_2("vehicle_st_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_vehicleId", new w0.g_2.a_2("vehicle_st_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_routeId", new w0.g_2.a_2("vehicle_st_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_stationId", new w0.g_2.a_2("vehicle_st_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_time", new w0.g_2.a_2("vehicle_st_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_comment", new w0.g_2.a_2("vehicle_st_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_licenseNumber", new w0.g_2.a_2("vehicle_st_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_disabledSupport", new w0.g_2.a_2("vehicle_st_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_car_id", new w0.g_2.a_2("vehicle_car_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_car_name", new w0.g_2.a_2("vehicle_car_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_qr_id", new w0.g_2.a_2("vehicle_qr_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_qr_uuid", new w0.g_2.a_2("vehicle_qr_uuid", "TEXT", false, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysTicketEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesTicketEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoTicketEntity = new w0.g_2("TicketEntity", _columnsTicketEntity, _foreignKeysTicketEntity, _indicesTicketEntity);
        final w0.g_2 _existingTicketEntity = w0.g_2.a(_db, "TicketEntity");
        if (! _infoTicketEntity.equals(_existingTicketEntity)) {
          return new p0_2.b_2(false, "TicketEntity(ru.lorririx.volga.room.entity.TicketEntity).\n"
                  + " Expected:\n" + _infoTicketEntity + "\n"
                  + " Found:\n" + _existingTicketEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsCardEntity = new HashMap<String, w0.g_2.a_2>(8);
        _columnsCardEntity.put("cardId", new w0.g_2.a_2("cardId", "TEXT", true, 1, null, 1));
        _columnsCardEntity.put("type", new w0.g_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("status", new w0.g_2.a_2("status", "TEXT", false, 0, null, 1));
        _columnsCardEntity.put("pan", new w0.g_2.a_2("pan", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("paymentSystem", new w0.g_2.a_2("paymentSystem", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("balance", new w0.g_2.a_2("balance", "INTEGER", true, 0, null, 1));
        _columnsCardEntity.put("isSocial", new w0.g_2.a_2("isSocial", "INTEGER", true, 0, null, 1));
        _columnsCardEntity.put("inBlackList", new w0.g_2.a_2("inBlackList", "INTEGER", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysCardEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesCardEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoCardEntity = new w0.g_2("CardEntity", _columnsCardEntity, _foreignKeysCardEntity, _indicesCardEntity);
        final w0.g_2 _existingCardEntity = w0.g_2.a(_db, "CardEntity");
        if (! _infoCardEntity.equals(_existingCardEntity)) {
          return new p0_2.b_2(false, "CardEntity(ru.lorririx.volga.room.entity.CardEntity).\n"
                  + " Expected:\n" + _infoCardEntity + "\n"
                  + " Found:\n" + _existingCardEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsCardPassEntity = new HashMap<String, w0.g_2.a_2>(8);
        _columnsCardPassEntity.put("passId", new w0.g_2.a_2("passId", "INTEGER", true, 1, null, 1));
        _columnsCardPassEntity.put("cardParentId", new w0.g_2.a_2("cardParentId", "TEXT", true, 0, null, 1));
        _columnsCardPassEntity.put("price", new w0.g_2.a_2("price", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("name", new w0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsCardPassEntity.put("rides", new w0.g_2.a_2("rides", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("days", new w0.g_2.a_2("days", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("startDate", new w0.g_2.a_2("startDate", "INTEGER", false, 0, null, 1));
        _columnsCardPassEntity.put("endDate", new w0.g_2.a_2("endDate", "INTEGER", false, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysCardPassEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesCardPassEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoCardPassEntity = new w0.g_2("CardPassEntity", _columnsCardPassEntity, _foreignKeysCardPassEntity, _indicesCardPassEntity);
        final w0.g_2 _existingCardPassEntity = w0.g_2.a(_db, "CardPassEntity");
        if (! _infoCardPassEntity.equals(_existingCardPassEntity)) {
          return new p0_2.b_2(false, "CardPassEntity(ru.lorririx.volga.room.entity.CardPassEntity).\n"
                  + " Expected:\n" + _infoCardPassEntity + "\n"
                  + " Found:\n" + _existingCardPassEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsPriceEntity = new HashMap<String, w0.g_2.a_2>(6);
        _columnsPriceEntity.put("priceId", new w0.g_2.a_2("priceId", "INTEGER", true, 1, null, 1));
        _columnsPriceEntity.put("ticketParentId", new w0.g_2.a_2("ticketParentId", "TEXT", true, 0, null, 1));
        _columnsPriceEntity.put("amount", new w0.g_2.a_2("amount", "INTEGER", true, 0, null, 1));
        _columnsPriceEntity.put("name", new w0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsPriceEntity.put("walletTypeId", new w0.g_2.a_2("walletTypeId", "INTEGER", true, 0, null, 1));
        _columnsPriceEntity.put("walletCategoryId", new w0.g_2.a_2("walletCategoryId", "INTEGER", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysPriceEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesPriceEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoPriceEntity = new w0.g_2("PriceEntity", _columnsPriceEntity, _foreignKeysPriceEntity, _indicesPriceEntity);
        final w0.g_2 _existingPriceEntity = w0.g_2.a(_db, "PriceEntity");
        if (! _infoPriceEntity.equals(_existingPriceEntity)) {
          return new p0_2.b_2(false, "PriceEntity(ru.lorririx.volga.room.entity.PriceEntity).\n"
                  + " Expected:\n" + _infoPriceEntity + "\n"
                  + " Found:\n" + _existingPriceEntity);
        }
        // Capacity 11 is 6 own columns plus the 5 wt_ columns. Unlike WalletEntity, name here is
        // NOT NULL and there are no meta_ columns.
        final HashMap<String, w0.g_2.a_2> _columnsWalletPresetEntity = new HashMap<String, w0.g_2.a_2>(11);
        _columnsWalletPresetEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWalletPresetEntity.put("name", new w0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsWalletPresetEntity.put("amount", new w0.g_2.a_2("amount", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("price", new w0.g_2.a_2("price", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("estimatePeriod", new w0.g_2.a_2("estimatePeriod", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("startTime", new w0.g_2.a_2("startTime", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_id", new w0.g_2.a_2("wt_id", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_categoryId", new w0.g_2.a_2("wt_categoryId", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_name", new w0.g_2.a_2("wt_name", "TEXT", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_locationId", new w0.g_2.a_2("wt_locationId", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_pricePerItem", new w0.g_2.a_2("wt_pricePerItem", "INTEGER", false, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysWalletPresetEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesWalletPresetEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoWalletPresetEntity = new w0.g_2("WalletPresetEntity", _columnsWalletPresetEntity, _foreignKeysWalletPresetEntity, _indicesWalletPresetEntity);
        final w0.g_2 _existingWalletPresetEntity = w0.g_2.a(_db, "WalletPresetEntity");
        if (! _infoWalletPresetEntity.equals(_existingWalletPresetEntity)) {
          return new p0_2.b_2(false, "WalletPresetEntity(ru.lorririx.volga.room.entity.WalletPresetEntity).\n"
                  + " Expected:\n" + _infoWalletPresetEntity + "\n"
                  + " Found:\n" + _existingWalletPresetEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsLocationEntity = new HashMap<String, w0.g_2.a_2>(5);
        _columnsLocationEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsLocationEntity.put("regionId", new w0.g_2.a_2("regionId", "INTEGER", true, 0, null, 1));
        _columnsLocationEntity.put("name", new w0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsLocationEntity.put("lat", new w0.g_2.a_2("lat", "REAL", true, 0, null, 1));
        _columnsLocationEntity.put("lng", new w0.g_2.a_2("lng", "REAL", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysLocationEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesLocationEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoLocationEntity = new w0.g_2("LocationEntity", _columnsLocationEntity, _foreignKeysLocationEntity, _indicesLocationEntity);
        final w0.g_2 _existingLocationEntity = w0.g_2.a(_db, "LocationEntity");
        if (! _infoLocationEntity.equals(_existingLocationEntity)) {
          return new p0_2.b_2(false, "LocationEntity(ru.lorririx.volga.room.entity.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationEntity + "\n"
                  + " Found:\n" + _existingLocationEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsTariffEntity = new HashMap<String, w0.g_2.a_2>(4);
        _columnsTariffEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTariffEntity.put("cashPrice", new w0.g_2.a_2("cashPrice", "INTEGER", true, 0, null, 1));
        _columnsTariffEntity.put("cardPrice", new w0.g_2.a_2("cardPrice", "INTEGER", true, 0, null, 1));
        _columnsTariffEntity.put("locationId", new w0.g_2.a_2("locationId", "INTEGER", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysTariffEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesTariffEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoTariffEntity = new w0.g_2("TariffEntity", _columnsTariffEntity, _foreignKeysTariffEntity, _indicesTariffEntity);
        final w0.g_2 _existingTariffEntity = w0.g_2.a(_db, "TariffEntity");
        if (! _infoTariffEntity.equals(_existingTariffEntity)) {
          return new p0_2.b_2(false, "TariffEntity(ru.lorririx.volga.room.entity.TariffEntity).\n"
                  + " Expected:\n" + _infoTariffEntity + "\n"
                  + " Found:\n" + _existingTariffEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsSearchSuggestionPointEntity = new HashMap<String, w0.g_2.a_2>(6);
        _columnsSearchSuggestionPointEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSearchSuggestionPointEntity.put("name", new w0.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("secondName", new w0.g_2.a_2("secondName", "TEXT", false, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("isStation", new w0.g_2.a_2("isStation", "INTEGER", false, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("lat", new w0.g_2.a_2("lat", "REAL", true, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("lng", new w0.g_2.a_2("lng", "REAL", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysSearchSuggestionPointEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesSearchSuggestionPointEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoSearchSuggestionPointEntity = new w0.g_2("SearchSuggestionPointEntity", _columnsSearchSuggestionPointEntity, _foreignKeysSearchSuggestionPointEntity, _indicesSearchSuggestionPointEntity);
        final w0.g_2 _existingSearchSuggestionPointEntity = w0.g_2.a(_db, "SearchSuggestionPointEntity");
        if (! _infoSearchSuggestionPointEntity.equals(_existingSearchSuggestionPointEntity)) {
          return new p0_2.b_2(false, "SearchSuggestionPointEntity(ru.lorririx.volga.room.entity.SearchSuggestionPointEntity).\n"
                  + " Expected:\n" + _infoSearchSuggestionPointEntity + "\n"
                  + " Found:\n" + _existingSearchSuggestionPointEntity);
        }
        final HashMap<String, w0.g_2.a_2> _columnsReplenishmentEntity = new HashMap<String, w0.g_2.a_2>(3);
        _columnsReplenishmentEntity.put("id", new w0.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsReplenishmentEntity.put("price", new w0.g_2.a_2("price", "INTEGER", true, 0, null, 1));
        _columnsReplenishmentEntity.put("locationId", new w0.g_2.a_2("locationId", "INTEGER", true, 0, null, 1));
        final HashSet<w0.g_2.b_2> _foreignKeysReplenishmentEntity = new HashSet<w0.g_2.b_2>(0);
        final HashSet<w0.g_2.d_2> _indicesReplenishmentEntity = new HashSet<w0.g_2.d_2>(0);
        final w0.g_2 _infoReplenishmentEntity = new w0.g_2("ReplenishmentEntity", _columnsReplenishmentEntity, _foreignKeysReplenishmentEntity, _indicesReplenishmentEntity);
        final w0.g_2 _existingReplenishmentEntity = w0.g_2.a(_db, "ReplenishmentEntity");
        if (! _infoReplenishmentEntity.equals(_existingReplenishmentEntity)) {
          return new p0_2.b_2(false, "ReplenishmentEntity(ru.lorririx.volga.room.entity.ReplenishmentEntity).\n"
                  + " Expected:\n" + _infoReplenishmentEntity + "\n"
                  + " Found:\n" + _existingReplenishmentEntity);
        }
        // Reached only when all eleven tables matched their expected descriptions.
        return new p0_2.b_2(true, null);
      }
    }, "42eeb0808b768723508b2088fadc195d", "f7d10373bed97dd918e4a89ed3ea1246");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public CouponDao getCouponDao() {
    if (couponDao != null) {
      return couponDao;
    } else {
      synchronized(this) {
        if(couponDao == null) {
          couponDao = new LocationDaoImpl(this);
        }
        return couponDao;
      }
    }
  }

  @Override
  public StampDao getStampDao() {
    if (stampDao != null) {
      return stampDao;
    } else {
      synchronized(this) {
        if(stampDao == null) {
          stampDao = new ReplenishmentDaoImpl(this);
        }
        return stampDao;
      }
    }
  }

  @Override
  public HistoryDao getHistoryDao() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new SearchSuggestionDao(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public ReceiptDao getReceiptDao() {
    if (receiptDao != null) {
      return receiptDao;
    } else {
      synchronized(this) {
        if(receiptDao == null) {
          receiptDao = new TariffDao(this);
        }
        return receiptDao;
      }
    }
  }

  @Override
  public List<v0.b_2> getAutoMigrations(
      Map<Class<? extends v0.a_2>, v0.a_2> autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size empty list. Adding to it throws
    // UnsupportedOperationException. The autoMigrationSpecs argument is not read.
    return Arrays.asList(new v0.b_2[0]);
  }

  @Override
  public Set<Class<? extends v0.a_2>> getRequiredAutoMigrationSpecs() {
    // Returned empty and mutable. No table depends on an auto-migration spec.
    final HashSet<Class<? extends v0.a_2>> _autoMigrationSpecs = new HashSet<Class<? extends v0.a_2>>();
    return _autoMigrationSpecs;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The keys are the DAO types and the values come from the class each matching getter
    // constructs. For example, ItemDao maps to WalletDao because getItemDao builds a WalletDao. If
    // a getter is changed to build another class, this pairing must change with it.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ItemDao.class, WalletDao.getRequiredConverters());
    _typeConvertersMap.put(BonusDao.class, WalletPresetDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OrderDao.class, WalletPresetDao.getRequiredConverters());
    _typeConvertersMap.put(TicketDao.class, TicketDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CardDao.class, CardDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CouponDao.class, LocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReceiptDao.class, TariffDao.getRequiredConverters());
    _typeConvertersMap.put(StampDao.class, ReplenishmentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, SearchSuggestionDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TicketDao getTicketDao() {
    if (ticketDao != null) {
      return ticketDao;
    } else {
      synchronized(this) {
        if(ticketDao == null) {
          ticketDao = new TicketDaoImpl(this);
        }
        return ticketDao;
      }
    }
  }

  @Override
  public ItemDao getItemDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new WalletDao(this);
        }
        return itemDao;
      }
    }
  }

  @Override
  public OrderDao getOrderDao() {
    if (orderDao != null) {
      return orderDao;
    } else {
      synchronized(this) {
        if(orderDao == null) {
          orderDao = new WalletPresetDao(this);
        }
        return orderDao;
      }
    }
  }

  @Override
  public BonusDao getBonusDao() {
    if (bonusDao != null) {
      return bonusDao;
    } else {
      synchronized(this) {
        if(bonusDao == null) {
          bonusDao = new WalletPresetDaoImpl(this);
        }
        return bonusDao;
      }
    }
  }
}
