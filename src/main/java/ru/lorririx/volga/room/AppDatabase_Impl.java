/*
 * Opens, checks and manages one SQLite database of eleven data tables through the AndroidX Room
 * runtime, as the concrete AppDatabase. createOpenHelper gives Room a delegate that creates, drops
 * and validates those tables and passes lifecycle events on to registered callbacks. Room uses
 * that delegate whenever the file is created, upgraded or opened. The nine DAO getters each build
 * their object once, lazily, under the same lock, and hand it this database. The table list
 * appears in clearAllTables, in the invalidation tracker and in the schema code, and all of these
 * copies must stay in step.
 */
package ru.lorririx.volga.room;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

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

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room reaches the schema through createOpenHelper and createInvalidationTracker, and application
 * code reaches the data through the DAO getters. Which class a getter returns is fixed by the new
 * expression inside that getter.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, one per getter. Each starts null and is assigned at most once, inside
   * synchronized(this). Because the fields are volatile, a thread that reads one without the lock
   * sees a fully built object. This one is set by getItemDao to a WalletDao instance.
   */
  private volatile ItemDao itemDao;

  /**
   * Set by getBonusDao to a WalletPresetDaoImpl.
   */
  private volatile BonusDao bonusDao;

  /**
   * Set by getOrderDao to a WalletPresetDao instance.
   */
  private volatile OrderDao orderDao;

  /**
   * Set by getTicketDao to a TicketDaoImpl.
   */
  private volatile TicketDao ticketDao;

  /**
   * Set by getCardDao to a CardDaoImpl.
   */
  private volatile CardDao cardDao;

  /**
   * Set by getCouponDao to a LocationDaoImpl.
   */
  private volatile CouponDao couponDao;

  /**
   * Set by getReceiptDao to a TariffDao instance.
   */
  private volatile ReceiptDao receiptDao;

  /**
   * Set by getStampDao to a ReplenishmentDaoImpl.
   */
  private volatile StampDao stampDao;

  /**
   * Set by getHistoryDao to a SearchSuggestionDao instance.
   */
  private volatile HistoryDao historyDao;

  /**
   * Uses double-checked lazy creation. The unlocked read serves every call after the first without
   * locking. The second null check inside the lock stops two threads that both saw null from each
   * building a CardDaoImpl. All nine getters lock on this, so a first call to one getter can
   * briefly block first calls to the others.
   */
  @Override
  public CardDao getCardDao() {
    // Fast path: because the field is volatile, a non-null value seen here was published only
    // after its constructor finished.
    if (cardDao != null) {
      return cardDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have assigned the field between
        // the first check and entering the monitor.
        if(cardDao == null) {
          cardDao = new CardDaoImpl(this);
        }
        return cardDao;
      }
    }
  }

  /**
   * Deletes every row from the eleven data tables in a single transaction. The tables themselves,
   * their schema and room_master_table stay in place, and the file is compacted afterwards. If the
   * caller already holds a transaction on this connection, the compaction step is skipped.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the database was built to allow
    // main-thread queries. The deletes and the VACUUM below block on disk I/O.
    super.assertNotMainThread();
    // If this is the first access, opening the writable database also runs the open helper's
    // create, migrate and validate steps before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own beginTransaction is used instead of the raw connection's. It syncs the
      // invalidation tracker first, and ending the transaction later lets observers of the cleared
      // tables hear of the change.
      super.beginTransaction();
      // None of these tables declares a foreign key, so the order of the deletes does not matter.
      // A statement that throws skips setTransactionSuccessful, so endTransaction rolls back every
      // delete done so far.
      _db.execSQL("DELETE FROM `WalletEntity`");
      _db.execSQL("DELETE FROM `WalletTypeEntity`");
      _db.execSQL("DELETE FROM `TicketEntity`");
      _db.execSQL("DELETE FROM `CardEntity`");
      _db.execSQL("DELETE FROM `CardPassEntity`");
      _db.execSQL("DELETE FROM `PriceEntity`");
      _db.execSQL("DELETE FROM `WalletPresetEntity`");
      _db.execSQL("DELETE FROM `LocationEntity`");
      _db.execSQL("DELETE FROM `TariffEntity`");
      _db.execSQL("DELETE FROM `SearchSuggestionPointEntity`");
      _db.execSQL("DELETE FROM `ReplenishmentEntity`");
      // Reached only when all eleven deletes succeeded. Without this call, endTransaction would
      // roll the whole clear back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, committing or rolling back. The checkpoint and VACUUM that
      // follow also run after a failed delete, before the exception leaves the method.
      super.endTransaction();
      // Checkpoint the WAL and reclaim space once no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // When clearAllTables was called inside a caller's transaction, endTransaction closes only
      // the inner level and inTransaction stays true. VACUUM is then skipped, because SQLite
      // rejects VACUUM inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells Room which tables to watch. Observers of queries over these tables are notified after
   * writes to them. A table left out of the list would never cause such queries to refresh.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no FTS shadow tables and no database views
    // that would need mapping to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eleven names match clearAllTables, createAllTables and dropAllTables exactly. Renaming
    // or adding a table means updating every one of these lists and the checks in
    // onValidateSchema.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WalletEntity", "WalletTypeEntity", "TicketEntity", "CardEntity", "CardPassEntity", "PriceEntity", "WalletPresetEntity", "LocationEntity", "TariffEntity", "SearchSuggestionPointEntity", "ReplenishmentEntity");
  }

  /**
   * Builds the delegate that Room's RoomOpenHelper calls when SQLite creates, upgrades or opens
   * the file. It wraps the delegate in a SupportSQLiteOpenHelper configuration and lets the
   * factory from config create the helper. That helper is what getOpenHelper returns later, for
   * example in clearAllTables.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Schema version 24. A file at a lower version goes through the migrations supplied in config,
    // or through dropAllTables and then createAllTables when Room falls back to a destructive
    // migration. The two strings passed after the delegate are the identity values Room compares
    // against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(24) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns that share a prefix, such as wt_ or meta_, are stored flat in the same row. All
        // of them are nullable, so a whole group may be absent while id and amount stay NOT NULL.
        // IF NOT EXISTS lets this statement run on a file that already has some of the tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WalletEntity` (`id` INTEGER NOT NULL, `name` TEXT, `amount` INTEGER NOT NULL, `estimateTime` INTEGER, `startTime` INTEGER, `time` INTEGER, `wt_id` INTEGER, `wt_categoryId` INTEGER, `wt_name` TEXT, `wt_locationId` INTEGER, `wt_pricePerItem` INTEGER, `meta_cardPan` TEXT, `meta_cardType` TEXT, `meta_merchantId` TEXT, `meta_gateway` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WalletTypeEntity` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `locationId` INTEGER NOT NULL, `pricePerItem` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This table has sixty-six columns and one TEXT primary key. The prefixes start_, end_,
        // vehicle_ and nested ones such as vehicle_st_arr_ flatten several groups into this single
        // table. Every column except ticketId and checkUrl accepts NULL, and onValidateSchema
        // checks this column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TicketEntity` (`ticketId` TEXT NOT NULL, `checkUrl` TEXT NOT NULL, `routeName` TEXT, `routeTitle` TEXT, `time` INTEGER, `receiptUrl` TEXT, `routeColorHex` TEXT, `start_id` INTEGER, `start_name` TEXT, `start_address` TEXT, `start_lat` REAL, `start_lng` REAL, `start_locationId` INTEGER, `start_arr_vehicleId` TEXT, `start_arr_routeId` INTEGER, `start_arr_stationId` INTEGER, `start_arr_time` INTEGER, `start_arr_comment` TEXT, `start_arr_licenseNumber` TEXT, `start_arr_disabledSupport` INTEGER, `end_id` INTEGER, `end_name` TEXT, `end_address` TEXT, `end_lat` REAL, `end_lng` REAL, `end_locationId` INTEGER, `end_arr_vehicleId` TEXT, `end_arr_routeId` INTEGER, `end_arr_stationId` INTEGER, `end_arr_time` INTEGER, `end_arr_comment` TEXT, `end_arr_licenseNumber` TEXT, `end_arr_disabledSupport` INTEGER, `vehicle_id` TEXT, `vehicle_type` INTEGER, `vehicle_licenseNumber` TEXT, `vehicle_boardNumber` TEXT, `vehicle_routeId` INTEGER, `vehicle_routeName` TEXT, `vehicle_model` TEXT, `vehicle_lat` REAL, `vehicle_lng` REAL, `vehicle_speed` INTEGER, `vehicle_course` INTEGER, `vehicle_disabledSupport` INTEGER, `vehicle_nextStationId` INTEGER, `vehicle_locationTime` INTEGER, `vehicle_percentToNextStation` REAL, `vehicle_distance` REAL, `vehicle_st_id` INTEGER, `vehicle_st_name` TEXT, `vehicle_st_address` TEXT, `vehicle_st_lat` REAL, `vehicle_st_lng` REAL, `vehicle_st_locationId` INTEGER, `vehicle_st_arr_vehicleId` TEXT, `vehicle_st_arr_routeId` INTEGER, `vehicle_st_arr_stationId` INTEGER, `vehicle_st_arr_time` INTEGER, `vehicle_st_arr_comment` TEXT, `vehicle_st_arr_licenseNumber` TEXT, `vehicle_st_arr_disabledSupport` INTEGER, `vehicle_car_id` INTEGER, `vehicle_car_name` TEXT, `vehicle_qr_id` INTEGER, `vehicle_qr_uuid` TEXT, PRIMARY KEY(`ticketId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardEntity` (`cardId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT, `pan` TEXT NOT NULL, `paymentSystem` TEXT NOT NULL, `balance` INTEGER NOT NULL, `isSocial` INTEGER NOT NULL, `inBlackList` INTEGER NOT NULL, PRIMARY KEY(`cardId`))");
        // cardParentId is a plain NOT NULL TEXT column with no REFERENCES clause, so SQLite does
        // not enforce any link to CardEntity rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardPassEntity` (`passId` INTEGER NOT NULL, `cardParentId` TEXT NOT NULL, `price` INTEGER NOT NULL, `name` TEXT, `rides` INTEGER NOT NULL, `days` INTEGER NOT NULL, `startDate` INTEGER, `endDate` INTEGER, PRIMARY KEY(`passId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriceEntity` (`priceId` INTEGER NOT NULL, `ticketParentId` TEXT NOT NULL, `amount` INTEGER NOT NULL, `name` TEXT NOT NULL, `walletTypeId` INTEGER NOT NULL, `walletCategoryId` INTEGER NOT NULL, PRIMARY KEY(`priceId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WalletPresetEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `amount` INTEGER NOT NULL, `price` INTEGER NOT NULL, `estimatePeriod` INTEGER NOT NULL, `startTime` INTEGER, `wt_id` INTEGER, `wt_categoryId` INTEGER, `wt_name` TEXT, `wt_locationId` INTEGER, `wt_pricePerItem` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocationEntity` (`id` INTEGER NOT NULL, `regionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TariffEntity` (`id` INTEGER NOT NULL, `cashPrice` INTEGER NOT NULL, `cardPrice` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestionPointEntity` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `secondName` TEXT, `isStation` INTEGER, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReplenishmentEntity` (`id` INTEGER NOT NULL, `price` INTEGER NOT NULL, `locationId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. It is absent from the tracker and clearAllTables lists, so
        // clearing the data keeps the stored identity value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string. On later opens RoomOpenHelper compares the stored
        // value with the identity passed to it, and refuses to open the file when they differ, so
        // both copies must change together. INSERT OR REPLACE keeps a single row when this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42eeb0808b768723508b2088fadc195d')");
      }

      // Removes all eleven data tables during a destructive migration, then lets each registered
      // callback react before Room recreates the tables through createAllTables. room_master_table
      // is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WalletEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WalletTypeEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TicketEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CardEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CardPassEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PriceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WalletPresetEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LocationEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TariffEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestionPointEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ReplenishmentEntity`");
        // mCallbacks is RoomDatabase's list of callbacks from the builder. It can be null when
        // none were added, which is why it is checked before indexing. Callbacks run in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables, for a brand-new file. It only forwards the event to the
      // callbacks in their registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration and after schema validation. The order
      // matters: the connection and the invalidation tracker are set up before the user callbacks
      // run, so queries and writes made inside a callback go through a tracker that is ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in RoomDatabase's field, so later queries and transactions
        // reuse it.
        mDatabase = _db;
        // Creates the tracker's bookkeeping on this connection. Without it, the table names from
        // createInvalidationTracker would never produce change notifications.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before any migration step. It removes Room's FTS sync triggers from the file, so
      // that migration SQL runs without them in place.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty, since the shown schema has no views or FTS tables to set up again after
      // migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each of the eleven tables as declared here with what TableInfo.read finds in the
      // file, in order from WalletEntity to ReplenishmentEntity. The first mismatch returns a
      // failed result carrying the expected and found descriptions, and the later tables are not
      // checked. Room then refuses to open the database. Success is returned only after all eleven
      // match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 15 is the WalletEntity column count. Entries are keyed by column name, the
        // same way TableInfo.read keys the columns it finds.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWalletEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(15);
        // The arguments are the name, the SQLite type, notNull, the primary-key position and a
        // default value, then a further flag. Here id is NOT NULL and at position 1 of the key,
        // matching `id` INTEGER NOT NULL, PRIMARY KEY(`id`). name below has position 0, which
        // means it is not part of the key. The null default matches a CREATE statement that sets
        // no DEFAULT.
        _columnsWalletEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWalletEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
        _columnsWalletEntity.put("estimateTime", new androidx.room.util.TableInfo.Column("estimateTime", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_id", new androidx.room.util.TableInfo.Column("wt_id", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_categoryId", new androidx.room.util.TableInfo.Column("wt_categoryId", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_name", new androidx.room.util.TableInfo.Column("wt_name", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("wt_locationId", new androidx.room.util.TableInfo.Column("wt_locationId", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("wt_pricePerItem", new androidx.room.util.TableInfo.Column("wt_pricePerItem", "INTEGER", false, 0, null, 1));
        _columnsWalletEntity.put("meta_cardPan", new androidx.room.util.TableInfo.Column("meta_cardPan", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_cardType", new androidx.room.util.TableInfo.Column("meta_cardType", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_merchantId", new androidx.room.util.TableInfo.Column("meta_merchantId", "TEXT", false, 0, null, 1));
        _columnsWalletEntity.put("meta_gateway", new androidx.room.util.TableInfo.Column("meta_gateway", "TEXT", false, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices. An
        // index added to the file by hand would therefore make the comparison below fail.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWalletEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWalletEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWalletEntity = new androidx.room.util.TableInfo("WalletEntity", _columnsWalletEntity, _foreignKeysWalletEntity, _indicesWalletEntity);
        // Reads the table's live columns, foreign keys and indices from the open file.
        final androidx.room.util.TableInfo _existingWalletEntity = androidx.room.util.TableInfo.read(_db, "WalletEntity");
        // A column with a different type, nullability or key position, or an extra or missing
        // column, makes this false. For example, a file where WalletEntity.amount allows NULL
        // differs in notNull and fails here.
        if (! _infoWalletEntity.equals(_existingWalletEntity)) {
          // The message names the table and its entity class, and prints both descriptions so the
          // differing column can be found by comparing them.
          return new RoomOpenHelper.ValidationResult(false, "WalletEntity(ru.lorririx.volga.room.entity.WalletEntity).\n"
                  + " Expected:\n" + _infoWalletEntity + "\n"
                  + " Found:\n" + _existingWalletEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWalletTypeEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsWalletTypeEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWalletTypeEntity.put("categoryId", new androidx.room.util.TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsWalletTypeEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsWalletTypeEntity.put("locationId", new androidx.room.util.TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
        _columnsWalletTypeEntity.put("pricePerItem", new androidx.room.util.TableInfo.Column("pricePerItem", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWalletTypeEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWalletTypeEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWalletTypeEntity = new androidx.room.util.TableInfo("WalletTypeEntity", _columnsWalletTypeEntity, _foreignKeysWalletTypeEntity, _indicesWalletTypeEntity);
        final androidx.room.util.TableInfo _existingWalletTypeEntity = androidx.room.util.TableInfo.read(_db, "WalletTypeEntity");
        if (! _infoWalletTypeEntity.equals(_existingWalletTypeEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WalletTypeEntity(ru.lorririx.volga.room.entity.WalletTypeEntity).\n"
                  + " Expected:\n" + _infoWalletTypeEntity + "\n"
                  + " Found:\n" + _existingWalletTypeEntity);
        }
        // 66 columns. Nested prefixes such as vehicle_st_arr_ are separate flat columns listed one
        // by one. All are nullable except ticketId, which is the key, and checkUrl.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTicketEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(66);
        _columnsTicketEntity.put("ticketId", new androidx.room.util.TableInfo.Column("ticketId", "TEXT", true, 1, null, 1));
        _columnsTicketEntity.put("checkUrl", new androidx.room.util.TableInfo.Column("checkUrl", "TEXT", true, 0, null, 1));
        _columnsTicketEntity.put("routeName", new androidx.room.util.TableInfo.Column("routeName", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("routeTitle", new androidx.room.util.TableInfo.Column("routeTitle", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("receiptUrl", new androidx.room.util.TableInfo.Column("receiptUrl", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("routeColorHex", new androidx.room.util.TableInfo.Column("routeColorHex", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_id", new androidx.room.util.TableInfo.Column("start_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_name", new androidx.room.util.TableInfo.Column("start_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_address", new androidx.room.util.TableInfo.Column("start_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_lat", new androidx.room.util.TableInfo.Column("start_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("start_lng", new androidx.room.util.TableInfo.Column("start_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("start_locationId", new androidx.room.util.TableInfo.Column("start_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_vehicleId", new androidx.room.util.TableInfo.Column("start_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_routeId", new androidx.room.util.TableInfo.Column("start_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_stationId", new androidx.room.util.TableInfo.Column("start_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_time", new androidx.room.util.TableInfo.Column("start_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_comment", new androidx.room.util.TableInfo.Column("start_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_licenseNumber", new androidx.room.util.TableInfo.Column("start_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("start_arr_disabledSupport", new androidx.room.util.TableInfo.Column("start_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_id", new androidx.room.util.TableInfo.Column("end_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_name", new androidx.room.util.TableInfo.Column("end_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_address", new androidx.room.util.TableInfo.Column("end_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_lat", new androidx.room.util.TableInfo.Column("end_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("end_lng", new androidx.room.util.TableInfo.Column("end_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("end_locationId", new androidx.room.util.TableInfo.Column("end_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_vehicleId", new androidx.room.util.TableInfo.Column("end_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_routeId", new androidx.room.util.TableInfo.Column("end_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_stationId", new androidx.room.util.TableInfo.Column("end_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_time", new androidx.room.util.TableInfo.Column("end_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_comment", new androidx.room.util.TableInfo.Column("end_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_licenseNumber", new androidx.room.util.TableInfo.Column("end_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("end_arr_disabledSupport", new androidx.room.util.TableInfo.Column("end_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_id", new androidx.room.util.TableInfo.Column("vehicle_id", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_type", new androidx.room.util.TableInfo.Column("vehicle_type", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_licenseNumber", new androidx.room.util.TableInfo.Column("vehicle_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_boardNumber", new androidx.room.util.TableInfo.Column("vehicle_boardNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_routeId", new androidx.room.util.TableInfo.Column("vehicle_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_routeName", new androidx.room.util.TableInfo.Column("vehicle_routeName", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_model", new androidx.room.util.TableInfo.Column("vehicle_model", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_lat", new androidx.room.util.TableInfo.Column("vehicle_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_lng", new androidx.room.util.TableInfo.Column("vehicle_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_speed", new androidx.room.util.TableInfo.Column("vehicle_speed", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_course", new androidx.room.util.TableInfo.Column("vehicle_course", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_disabledSupport", new androidx.room.util.TableInfo.Column("vehicle_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_nextStationId", new androidx.room.util.TableInfo.Column("vehicle_nextStationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_locationTime", new androidx.room.util.TableInfo.Column("vehicle_locationTime", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_percentToNextStation", new androidx.room.util.TableInfo.Column("vehicle_percentToNextStation", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_distance", new androidx.room.util.TableInfo.Column("vehicle_distance", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_id", new androidx.room.util.TableInfo.Column("vehicle_st_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_name", new androidx.room.util.TableInfo.Column("vehicle_st_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_address", new androidx.room.util.TableInfo.Column("vehicle_st_address", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_lat", new androidx.room.util.TableInfo.Column("vehicle_st_lat", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_lng", new androidx.room.util.TableInfo.Column("vehicle_st_lng", "REAL", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_locationId", new androidx.room.util.TableInfo.Column("vehicle_st_locationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_vehicleId", new androidx.room.util.TableInfo.Column("vehicle_st_arr_vehicleId", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_routeId", new androidx.room.util.TableInfo.Column("vehicle_st_arr_routeId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_stationId", new androidx.room.util.TableInfo.Column("vehicle_st_arr_stationId", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_time", new androidx.room.util.TableInfo.Column("vehicle_st_arr_time", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_comment", new androidx.room.util.TableInfo.Column("vehicle_st_arr_comment", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_licenseNumber", new androidx.room.util.TableInfo.Column("vehicle_st_arr_licenseNumber", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_st_arr_disabledSupport", new androidx.room.util.TableInfo.Column("vehicle_st_arr_disabledSupport", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_car_id", new androidx.room.util.TableInfo.Column("vehicle_car_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_car_name", new androidx.room.util.TableInfo.Column("vehicle_car_name", "TEXT", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_qr_id", new androidx.room.util.TableInfo.Column("vehicle_qr_id", "INTEGER", false, 0, null, 1));
        _columnsTicketEntity.put("vehicle_qr_uuid", new androidx.room.util.TableInfo.Column("vehicle_qr_uuid", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTicketEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTicketEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTicketEntity = new androidx.room.util.TableInfo("TicketEntity", _columnsTicketEntity, _foreignKeysTicketEntity, _indicesTicketEntity);
        final androidx.room.util.TableInfo _existingTicketEntity = androidx.room.util.TableInfo.read(_db, "TicketEntity");
        if (! _infoTicketEntity.equals(_existingTicketEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TicketEntity(ru.lorririx.volga.room.entity.TicketEntity).\n"
                  + " Expected:\n" + _infoTicketEntity + "\n"
                  + " Found:\n" + _existingTicketEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCardEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        // cardId is a TEXT key. Its notNull value of true and key position of 1 must both match
        // the NOT NULL and PRIMARY KEY in createAllTables.
        _columnsCardEntity.put("cardId", new androidx.room.util.TableInfo.Column("cardId", "TEXT", true, 1, null, 1));
        _columnsCardEntity.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsCardEntity.put("pan", new androidx.room.util.TableInfo.Column("pan", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("paymentSystem", new androidx.room.util.TableInfo.Column("paymentSystem", "TEXT", true, 0, null, 1));
        _columnsCardEntity.put("balance", new androidx.room.util.TableInfo.Column("balance", "INTEGER", true, 0, null, 1));
        _columnsCardEntity.put("isSocial", new androidx.room.util.TableInfo.Column("isSocial", "INTEGER", true, 0, null, 1));
        _columnsCardEntity.put("inBlackList", new androidx.room.util.TableInfo.Column("inBlackList", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCardEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCardEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCardEntity = new androidx.room.util.TableInfo("CardEntity", _columnsCardEntity, _foreignKeysCardEntity, _indicesCardEntity);
        final androidx.room.util.TableInfo _existingCardEntity = androidx.room.util.TableInfo.read(_db, "CardEntity");
        if (! _infoCardEntity.equals(_existingCardEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CardEntity(ru.lorririx.volga.room.entity.CardEntity).\n"
                  + " Expected:\n" + _infoCardEntity + "\n"
                  + " Found:\n" + _existingCardEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCardPassEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        // cardParentId appears only as a NOT NULL column. With the foreign-key set empty, the file
        // must not declare a link to CardEntity either.
        _columnsCardPassEntity.put("passId", new androidx.room.util.TableInfo.Column("passId", "INTEGER", true, 1, null, 1));
        _columnsCardPassEntity.put("cardParentId", new androidx.room.util.TableInfo.Column("cardParentId", "TEXT", true, 0, null, 1));
        _columnsCardPassEntity.put("price", new androidx.room.util.TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCardPassEntity.put("rides", new androidx.room.util.TableInfo.Column("rides", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("days", new androidx.room.util.TableInfo.Column("days", "INTEGER", true, 0, null, 1));
        _columnsCardPassEntity.put("startDate", new androidx.room.util.TableInfo.Column("startDate", "INTEGER", false, 0, null, 1));
        _columnsCardPassEntity.put("endDate", new androidx.room.util.TableInfo.Column("endDate", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCardPassEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCardPassEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCardPassEntity = new androidx.room.util.TableInfo("CardPassEntity", _columnsCardPassEntity, _foreignKeysCardPassEntity, _indicesCardPassEntity);
        final androidx.room.util.TableInfo _existingCardPassEntity = androidx.room.util.TableInfo.read(_db, "CardPassEntity");
        if (! _infoCardPassEntity.equals(_existingCardPassEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CardPassEntity(ru.lorririx.volga.room.entity.CardPassEntity).\n"
                  + " Expected:\n" + _infoCardPassEntity + "\n"
                  + " Found:\n" + _existingCardPassEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPriceEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsPriceEntity.put("priceId", new androidx.room.util.TableInfo.Column("priceId", "INTEGER", true, 1, null, 1));
        // ticketParentId is checked only as a NOT NULL TEXT column. No key or foreign key ties it
        // to TicketEntity.
        _columnsPriceEntity.put("ticketParentId", new androidx.room.util.TableInfo.Column("ticketParentId", "TEXT", true, 0, null, 1));
        _columnsPriceEntity.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
        _columnsPriceEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPriceEntity.put("walletTypeId", new androidx.room.util.TableInfo.Column("walletTypeId", "INTEGER", true, 0, null, 1));
        _columnsPriceEntity.put("walletCategoryId", new androidx.room.util.TableInfo.Column("walletCategoryId", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPriceEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPriceEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPriceEntity = new androidx.room.util.TableInfo("PriceEntity", _columnsPriceEntity, _foreignKeysPriceEntity, _indicesPriceEntity);
        final androidx.room.util.TableInfo _existingPriceEntity = androidx.room.util.TableInfo.read(_db, "PriceEntity");
        if (! _infoPriceEntity.equals(_existingPriceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PriceEntity(ru.lorririx.volga.room.entity.PriceEntity).\n"
                  + " Expected:\n" + _infoPriceEntity + "\n"
                  + " Found:\n" + _existingPriceEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsWalletPresetEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        _columnsWalletPresetEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWalletPresetEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsWalletPresetEntity.put("amount", new androidx.room.util.TableInfo.Column("amount", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("price", new androidx.room.util.TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("estimatePeriod", new androidx.room.util.TableInfo.Column("estimatePeriod", "INTEGER", true, 0, null, 1));
        _columnsWalletPresetEntity.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_id", new androidx.room.util.TableInfo.Column("wt_id", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_categoryId", new androidx.room.util.TableInfo.Column("wt_categoryId", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_name", new androidx.room.util.TableInfo.Column("wt_name", "TEXT", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_locationId", new androidx.room.util.TableInfo.Column("wt_locationId", "INTEGER", false, 0, null, 1));
        _columnsWalletPresetEntity.put("wt_pricePerItem", new androidx.room.util.TableInfo.Column("wt_pricePerItem", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysWalletPresetEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesWalletPresetEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoWalletPresetEntity = new androidx.room.util.TableInfo("WalletPresetEntity", _columnsWalletPresetEntity, _foreignKeysWalletPresetEntity, _indicesWalletPresetEntity);
        final androidx.room.util.TableInfo _existingWalletPresetEntity = androidx.room.util.TableInfo.read(_db, "WalletPresetEntity");
        if (! _infoWalletPresetEntity.equals(_existingWalletPresetEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WalletPresetEntity(ru.lorririx.volga.room.entity.WalletPresetEntity).\n"
                  + " Expected:\n" + _infoWalletPresetEntity + "\n"
                  + " Found:\n" + _existingWalletPresetEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLocationEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsLocationEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLocationEntity.put("regionId", new androidx.room.util.TableInfo.Column("regionId", "INTEGER", true, 0, null, 1));
        _columnsLocationEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // lat and lng are REAL and NOT NULL here. In TicketEntity the similar columns are
        // nullable, and each table is checked against its own declaration.
        _columnsLocationEntity.put("lat", new androidx.room.util.TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsLocationEntity.put("lng", new androidx.room.util.TableInfo.Column("lng", "REAL", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLocationEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLocationEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLocationEntity = new androidx.room.util.TableInfo("LocationEntity", _columnsLocationEntity, _foreignKeysLocationEntity, _indicesLocationEntity);
        final androidx.room.util.TableInfo _existingLocationEntity = androidx.room.util.TableInfo.read(_db, "LocationEntity");
        if (! _infoLocationEntity.equals(_existingLocationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LocationEntity(ru.lorririx.volga.room.entity.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationEntity + "\n"
                  + " Found:\n" + _existingLocationEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTariffEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsTariffEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTariffEntity.put("cashPrice", new androidx.room.util.TableInfo.Column("cashPrice", "INTEGER", true, 0, null, 1));
        _columnsTariffEntity.put("cardPrice", new androidx.room.util.TableInfo.Column("cardPrice", "INTEGER", true, 0, null, 1));
        _columnsTariffEntity.put("locationId", new androidx.room.util.TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTariffEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTariffEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTariffEntity = new androidx.room.util.TableInfo("TariffEntity", _columnsTariffEntity, _foreignKeysTariffEntity, _indicesTariffEntity);
        final androidx.room.util.TableInfo _existingTariffEntity = androidx.room.util.TableInfo.read(_db, "TariffEntity");
        if (! _infoTariffEntity.equals(_existingTariffEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TariffEntity(ru.lorririx.volga.room.entity.TariffEntity).\n"
                  + " Expected:\n" + _infoTariffEntity + "\n"
                  + " Found:\n" + _existingTariffEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSearchSuggestionPointEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsSearchSuggestionPointEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchSuggestionPointEntity.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("secondName", new androidx.room.util.TableInfo.Column("secondName", "TEXT", false, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("isStation", new androidx.room.util.TableInfo.Column("isStation", "INTEGER", false, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("lat", new androidx.room.util.TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsSearchSuggestionPointEntity.put("lng", new androidx.room.util.TableInfo.Column("lng", "REAL", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSearchSuggestionPointEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSearchSuggestionPointEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSearchSuggestionPointEntity = new androidx.room.util.TableInfo("SearchSuggestionPointEntity", _columnsSearchSuggestionPointEntity, _foreignKeysSearchSuggestionPointEntity, _indicesSearchSuggestionPointEntity);
        final androidx.room.util.TableInfo _existingSearchSuggestionPointEntity = androidx.room.util.TableInfo.read(_db, "SearchSuggestionPointEntity");
        if (! _infoSearchSuggestionPointEntity.equals(_existingSearchSuggestionPointEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchSuggestionPointEntity(ru.lorririx.volga.room.entity.SearchSuggestionPointEntity).\n"
                  + " Expected:\n" + _infoSearchSuggestionPointEntity + "\n"
                  + " Found:\n" + _existingSearchSuggestionPointEntity);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsReplenishmentEntity = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsReplenishmentEntity.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsReplenishmentEntity.put("price", new androidx.room.util.TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsReplenishmentEntity.put("locationId", new androidx.room.util.TableInfo.Column("locationId", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysReplenishmentEntity = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesReplenishmentEntity = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoReplenishmentEntity = new androidx.room.util.TableInfo("ReplenishmentEntity", _columnsReplenishmentEntity, _foreignKeysReplenishmentEntity, _indicesReplenishmentEntity);
        final androidx.room.util.TableInfo _existingReplenishmentEntity = androidx.room.util.TableInfo.read(_db, "ReplenishmentEntity");
        if (! _infoReplenishmentEntity.equals(_existingReplenishmentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ReplenishmentEntity(ru.lorririx.volga.room.entity.ReplenishmentEntity).\n"
                  + " Expected:\n" + _infoReplenishmentEntity + "\n"
                  + " Found:\n" + _existingReplenishmentEntity);
        }
        // Reached only when all eleven tables matched. A success result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42eeb0808b768723508b2088fadc195d", "f7d10373bed97dd918e4a89ed3ea1246");
    // config.name becomes the helper's file name; with SupportSQLiteOpenHelper, a null name gives
    // an in-memory database. The callback is the RoomOpenHelper built above, so every create,
    // upgrade and open of the file passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder's configuration, so the SQLite implementation is chosen
    // there and not in this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lazily builds one LocationDaoImpl and returns it as this database's CouponDao, using the same
   * double-checked locking as getCardDao.
   */
  @Override
  public CouponDao getCouponDao() {
    if (couponDao != null) {
      return couponDao;
    } else {
      synchronized(this) {
        if(couponDao == null) {
          // Passing this ties the DAO to this database's open helper and tracker. The instance is
          // then kept for as long as this database object lives.
          couponDao = new LocationDaoImpl(this);
        }
        return couponDao;
      }
    }
  }

  /**
   * Same lazy scheme. The StampDao returned is a ReplenishmentDaoImpl bound to this database.
   */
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

  /**
   * Same lazy scheme. The HistoryDao returned is a SearchSuggestionDao instance bound to this
   * database.
   */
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

  /**
   * Same lazy scheme. The ReceiptDao returned is a TariffDao instance bound to this database.
   */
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

  /**
   * Declares no automatic migrations. The list is empty whatever specs are passed in, so upgrades
   * from earlier versions depend on migrations added to the builder or on destructive fallback.
   */
  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  /**
   * The set is empty, so the builder never has to be given an AutoMigrationSpec instance.
   */
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  /**
   * Maps each DAO interface to the converter classes reported by the class its getter constructs.
   * Room checks at startup that every listed converter was added to the builder and fails
   * otherwise. Each pair mirrors a getter, for example CouponDao with LocationDaoImpl, so changing
   * a getter's implementation means changing its entry here too.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // getItemDao builds a WalletDao, so the converters for ItemDao come from WalletDao.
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

  /**
   * Same lazy scheme. The TicketDao returned is a TicketDaoImpl bound to this database.
   */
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

  /**
   * Same lazy scheme. The ItemDao returned is a WalletDao instance bound to this database.
   */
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

  /**
   * Same lazy scheme. The OrderDao returned is a WalletPresetDao instance bound to this database.
   */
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

  /**
   * Same lazy scheme. The BonusDao returned is a WalletPresetDaoImpl bound to this database.
   */
  @Override
  public BonusDao getBonusDao() {
    if (bonusDao != null) {
      return bonusDao;
    } else {
      synchronized(this) {
        if(bonusDao == null) {
          // Created at most once per database object. Later calls return this same instance
          // through the unlocked fast path.
          bonusDao = new WalletPresetDaoImpl(this);
        }
        return bonusDao;
      }
    }
  }
}
