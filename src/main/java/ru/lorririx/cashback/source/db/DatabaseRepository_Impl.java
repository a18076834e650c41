/*
 * Room builds this database through createOpenHelper. Its RoomOpenHelper delegate creates the
 * schema at version 1, checks an existing file's tables column by column against the expected
 * layout, and drops every table on a destructive migration. When the file opens, onOpen stores the
 * connection and prepares the invalidation tracker, which watches the four tables so that
 * observers of DAO queries learn of writes. Each DAO getter builds its DAO against this object on
 * first use, and clearAllTables empties every table in one transaction.
 */
package ru.lorririx.cashback.source.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cashback.dao.CashBackTransactionDao;
import cashback.dao.CashBackTransactionRoomDao;
import cashback.dao.PartnerDao;
import cashback.dao.PartnerRoomDao;
import cashback.dao.PartnersFilterDao;
import cashback.dao.PartnersFilterRoomDao;

/**
 * Implementation of the cash_back_db database that Room looks up by name: four tables
 * (operations, partners, their offers, partner categories) and three lazily created DAOs. The
 * table names appear in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables
 * and onValidateSchema, which must list the same set.
 */
public final class DatabaseRepository_Impl extends DatabaseRepository {
  /**
   * volatile lets the unlocked first check in the getter see a DAO that another thread has
   * finished storing.
   */
  private volatile CashBackTransactionDao _cashBackTransactionDao;

  private volatile PartnerDao _partnerDao;

  private volatile PartnersFilterDao _partnersFilterDao;

  /**
   * config carries the context, the file name and the open-helper factory chosen when the database
   * was built. The returned helper opens the file only when a database is first requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The identity hash written into room_master_table must stay identical to the first string
    // passed after this callback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs for a new file, and again after dropAllTables during a destructive migration. Every
      // statement uses IF NOT EXISTS.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT with NOT NULL on id means SQLite never reuses an id after deletes. Every
        // other column here allows NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cash_back_transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT, `amount_earn` TEXT, `amount_spend` TEXT, `date` INTEGER, `extra_amount` TEXT, `place` TEXT, `state` TEXT, `type` TEXT)");
        // partner is keyed by its text id, and only online and spend_bonus_ban are NOT NULL. The
        // address fields are stored flat in the same row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partner` (`id` TEXT NOT NULL, `bonus_reward` TEXT, `booking` INTEGER, `category_id` TEXT, `category_name` TEXT, `current_bonus` TEXT, `delivery_root_category` TEXT, `description` TEXT, `image` TEXT, `juridical_info` TEXT, `liked` INTEGER, `likes` TEXT, `link` TEXT, `location` TEXT, `logo` TEXT, `online` INTEGER NOT NULL, `phone` TEXT, `push_radius` TEXT, `rating` TEXT, `secondary_link` TEXT, `spend_bonus_ban` INTEGER NOT NULL, `title` TEXT, `area` TEXT, `building` TEXT, `address_city` TEXT, `address_country` TEXT, `district` TEXT, `flat` TEXT, `house` TEXT, `houseId` TEXT, `address_index` TEXT, `latitude` TEXT, `longitude` TEXT, `region` TEXT, `address_street` TEXT, PRIMARY KEY(`id`))");
        // partnerId is a plain text column with no foreign key, so deleting a partner row leaves
        // its offer rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partner_offer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `partnerId` TEXT, `imageUrl` TEXT, `logo` TEXT, `title` TEXT, `description` TEXT, `siteUrl` TEXT, `code` TEXT, `display` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `partners_filter` (`title` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c1d2a3b4e6f708192a3b4c5d6e7f801')");
      }

      // Runs on a destructive migration. After the drops, each registered callback's
      // onDestructiveMigration is called, and the helper then recreates the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `cash_back_transaction`");
        _db.execSQL("DROP TABLE IF EXISTS `partner`");
        _db.execSQL("DROP TABLE IF EXISTS `partner_offer`");
        _db.execSQL("DROP TABLE IF EXISTS `partners_filter`");
        // mCallbacks may be null, so each loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so the callbacks see the full schema.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, so the database object already holds it when the tracker
        // and the callbacks run.
        mDatabase = _db;
        // Prepares invalidation tracking on this connection before any onOpen callback sees the
        // database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step, so that the FTS sync triggers are gone while tables
        // change.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // This delegate has no post-migration step.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table as read from the file with the expected column set. The first mismatch
      // returns false, with both layouts in the message, and Room then rejects the file.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each map's capacity matches its table's column count: 9 here, 35 for partner, 9 for
        // partner_offer and 2 for partners_filter.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCashBackTransaction = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // The Column arguments give the name, the affinity, notNull, the primary-key position (1
        // for the key, 0 for any other column) and a null default value.
        _columnsCashBackTransaction.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCashBackTransaction.put("amount", new androidx.room.util.TableInfo.Column("amount", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("amount_earn", new androidx.room.util.TableInfo.Column("amount_earn", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("amount_spend", new androidx.room.util.TableInfo.Column("amount_spend", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("date", new androidx.room.util.TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsCashBackTransaction.put("extra_amount", new androidx.room.util.TableInfo.Column("extra_amount", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("place", new androidx.room.util.TableInfo.Column("place", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsCashBackTransaction.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        final androidx.room.util.TableInfo _infoCashBackTransaction = new androidx.room.util.TableInfo("cash_back_transaction", _columnsCashBackTransaction, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
        // TableInfo.read takes the layout from the open file, so a column that is added, removed
        // or retyped outside this schema makes equals fail.
        final androidx.room.util.TableInfo _existingCashBackTransaction = androidx.room.util.TableInfo.read(_db, "cash_back_transaction");
        if (! _infoCashBackTransaction.equals(_existingCashBackTransaction)) {
          return new RoomOpenHelper.ValidationResult(false, "cash_back_transaction(ru.lorririx.cashback.source.db.CashBackTransactionEntity).\n"
                  + " Expected:\n" + _infoCashBackTransaction + "\n"
                  + " Found:\n" + _existingCashBackTransaction);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPartner = new HashMap<String, androidx.room.util.TableInfo.Column>(35);
        _columnsPartner.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPartner.put("bonus_reward", new androidx.room.util.TableInfo.Column("bonus_reward", "TEXT", false, 0, null, 1));
        _columnsPartner.put("booking", new androidx.room.util.TableInfo.Column("booking", "INTEGER", false, 0, null, 1));
        _columnsPartner.put("category_id", new androidx.room.util.TableInfo.Column("category_id", "TEXT", false, 0, null, 1));
        _columnsPartner.put("category_name", new androidx.room.util.TableInfo.Column("category_name", "TEXT", false, 0, null, 1));
        _columnsPartner.put("current_bonus", new androidx.room.util.TableInfo.Column("current_bonus", "TEXT", false, 0, null, 1));
        _columnsPartner.put("delivery_root_category", new androidx.room.util.TableInfo.Column("delivery_root_category", "TEXT", false, 0, null, 1));
        _columnsPartner.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPartner.put("image", new androidx.room.util.TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsPartner.put("juridical_info", new androidx.room.util.TableInfo.Column("juridical_info", "TEXT", false, 0, null, 1));
        _columnsPartner.put("liked", new androidx.room.util.TableInfo.Column("liked", "INTEGER", false, 0, null, 1));
        _columnsPartner.put("likes", new androidx.room.util.TableInfo.Column("likes", "TEXT", false, 0, null, 1));
        _columnsPartner.put("link", new androidx.room.util.TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsPartner.put("location", new androidx.room.util.TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsPartner.put("logo", new androidx.room.util.TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        // Apart from id, online and spend_bonus_ban are the only partner columns with notNull
        // true, matching the NOT NULL columns in createAllTables.
        _columnsPartner.put("online", new androidx.room.util.TableInfo.Column("online", "INTEGER", true, 0, null, 1));
        _columnsPartner.put("phone", new androidx.room.util.TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsPartner.put("push_radius", new androidx.room.util.TableInfo.Column("push_radius", "TEXT", false, 0, null, 1));
        _columnsPartner.put("rating", new androidx.room.util.TableInfo.Column("rating", "TEXT", false, 0, null, 1));
        _columnsPartner.put("secondary_link", new androidx.room.util.TableInfo.Column("secondary_link", "TEXT", false, 0, null, 1));
        _columnsPartner.put("spend_bonus_ban", new androidx.room.util.TableInfo.Column("spend_bonus_ban", "INTEGER", true, 0, null, 1));
        _columnsPartner.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPartner.put("area", new androidx.room.util.TableInfo.Column("area", "TEXT", false, 0, null, 1));
        _columnsPartner.put("building", new androidx.room.util.TableInfo.Column("building", "TEXT", false, 0, null, 1));
        _columnsPartner.put("address_city", new androidx.room.util.TableInfo.Column("address_city", "TEXT", false, 0, null, 1));
        _columnsPartner.put("address_country", new androidx.room.util.TableInfo.Column("address_country", "TEXT", false, 0, null, 1));
        _columnsPartner.put("district", new androidx.room.util.TableInfo.Column("district", "TEXT", false, 0, null, 1));
        _columnsPartner.put("flat", new androidx.room.util.TableInfo.Column("flat", "TEXT", false, 0, null, 1));
        _columnsPartner.put("house", new androidx.room.util.TableInfo.Column("house", "TEXT", false, 0, null, 1));
        _columnsPartner.put("houseId", new androidx.room.util.TableInfo.Column("houseId", "TEXT", false, 0, null, 1));
        _columnsPartner.put("address_index", new androidx.room.util.TableInfo.Column("address_index", "TEXT", false, 0, null, 1));
        _columnsPartner.put("latitude", new androidx.room.util.TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
        _columnsPartner.put("longitude", new androidx.room.util.TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
        _columnsPartner.put("region", new androidx.room.util.TableInfo.Column("region", "TEXT", false, 0, null, 1));
        _columnsPartner.put("address_street", new androidx.room.util.TableInfo.Column("address_street", "TEXT", false, 0, null, 1));
        final androidx.room.util.TableInfo _infoPartner = new androidx.room.util.TableInfo("partner", _columnsPartner, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
        final androidx.room.util.TableInfo _existingPartner = androidx.room.util.TableInfo.read(_db, "partner");
        if (! _infoPartner.equals(_existingPartner)) {
          return new RoomOpenHelper.ValidationResult(false, "partner(ru.lorririx.cashback.source.db.PartnerEntity).\n"
                  + " Expected:\n" + _infoPartner + "\n"
                  + " Found:\n" + _existingPartner);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPartnerOffer = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // id has notNull false here, matching the partner_offer CREATE statement, which gives id
        // AUTOINCREMENT without NOT NULL.
        _columnsPartnerOffer.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPartnerOffer.put("partnerId", new androidx.room.util.TableInfo.Column("partnerId", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("logo", new androidx.room.util.TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("siteUrl", new androidx.room.util.TableInfo.Column("siteUrl", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("code", new androidx.room.util.TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsPartnerOffer.put("display", new androidx.room.util.TableInfo.Column("display", "INTEGER", true, 0, null, 1));
        final androidx.room.util.TableInfo _infoPartnerOffer = new androidx.room.util.TableInfo("partner_offer", _columnsPartnerOffer, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
        final androidx.room.util.TableInfo _existingPartnerOffer = androidx.room.util.TableInfo.read(_db, "partner_offer");
        if (! _infoPartnerOffer.equals(_existingPartnerOffer)) {
          return new RoomOpenHelper.ValidationResult(false, "partner_offer(ru.lorririx.cashback.source.db.PartnerOfferEntity).\n"
                  + " Expected:\n" + _infoPartnerOffer + "\n"
                  + " Found:\n" + _existingPartnerOffer);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPartnersFilter = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsPartnersFilter.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        // id is listed after title but is still the primary key at position 1. Columns are held in
        // a map, so their order plays no part in the comparison.
        _columnsPartnersFilter.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final androidx.room.util.TableInfo _infoPartnersFilter = new androidx.room.util.TableInfo("partners_filter", _columnsPartnersFilter, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
        final androidx.room.util.TableInfo _existingPartnersFilter = androidx.room.util.TableInfo.read(_db, "partners_filter");
        if (! _infoPartnersFilter.equals(_existingPartnersFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "partners_filter(ru.lorririx.cashback.source.db.PartnersFilterEntity).\n"
                  + " Expected:\n" + _infoPartnersFilter + "\n"
                  + " Found:\n" + _existingPartnersFilter);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c1d2a3b4e6f708192a3b4c5d6e7f801", "a0b1c2d3e4f5061728394a5b6c7d8e9f");
    // The file name comes from config; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from config builds the helper, and it is the helper that owns the open
    // connection.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty and the tracker
    // watches only the four named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cash_back_transaction", "partner", "partner_offer", "partners_filter");
  }

  @Override
  public void clearAllTables() {
    // Unless main-thread queries were allowed, calling this on the main thread throws here, before
    // any delete runs.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so the tables are never left half cleared.
      super.beginTransaction();
      // partner_offer is emptied before partner. With no foreign keys in this schema, the order
      // does not change the result.
      _db.execSQL("DELETE FROM `partner_offer`");
      _db.execSQL("DELETE FROM `partner`");
      _db.execSQL("DELETE FROM `partners_filter`");
      _db.execSQL("DELETE FROM `cash_back_transaction`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, and rolls back all four deletes if
      // setTransactionSuccessful was not reached.
      super.endTransaction();
      // The full checkpoint copies the write-ahead log into the main file before VACUUM rebuilds
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its Room implementation needs, so Room can
   * check that each one was supplied when the database was built.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CashBackTransactionDao.class, CashBackTransactionRoomDao.getRequiredConverters());
    _typeConvertersMap.put(PartnerDao.class, PartnerRoomDao.getRequiredConverters());
    _typeConvertersMap.put(PartnersFilterDao.class, PartnersFilterRoomDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are needed; the set is empty.
   */
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list, so every version change relies on migrations registered when the database is
    // built, or on a destructive migration.
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  @Override
  public CashBackTransactionDao getCashBackTransactionDao() {
    // Double-checked lazy creation: at most one DAO of each kind per database object.
    if (_cashBackTransactionDao != null) {
      return _cashBackTransactionDao;
    } else {
      synchronized(this) {
        if(_cashBackTransactionDao == null) {
          _cashBackTransactionDao = new CashBackTransactionRoomDao(this);
        }
        // Returning inside the lock hands the caller whichever DAO was stored first, by this
        // thread or by another.
        return _cashBackTransactionDao;
      }
    }
  }

  @Override
  public PartnerDao getPartnersDao() {
    // The same double-checked creation as getCashBackTransactionDao; the DAO is built once and
    // bound to this database object.
    if (_partnerDao != null) {
      return _partnerDao;
    } else {
      synchronized(this) {
        if(_partnerDao == null) {
          _partnerDao = new PartnerRoomDao(this);
        }
        return _partnerDao;
      }
    }
  }

  @Override
  public PartnersFilterDao getPartnersFilterDao() {
    // The same pattern again: a thread that loses the race gets back the DAO stored by the thread
    // that won.
    if (_partnersFilterDao != null) {
      return _partnersFilterDao;
    } else {
      synchronized(this) {
        if(_partnersFilterDao == null) {
          _partnersFilterDao = new PartnersFilterRoomDao(this);
        }
        return _partnersFilterDao;
      }
    }
  }
}
