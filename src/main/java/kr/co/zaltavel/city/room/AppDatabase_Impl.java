/*
 * Implements AppDatabase by telling Room how to create, drop and open the three tables, tracking
 * those tables for change notices, and creating each DAO on first request. createOpenHelper wires
 * a RoomOpenHelper into the SQLite open helper that Room's configuration supplies. The DAOs later
 * run their statements through this same database object. RoomOpenHelper checks schema version 1
 * and the identity hash whenever the file is opened.
 */
package kr.co.zaltavel.city.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation that Room.databaseBuilder loads for AppDatabase: it creates the three tables
 * and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table on creation and passed twice to RoomOpenHelper as the expected
  // hash. Changing it makes Room reject a file written with the old value.
  private static final String IDENTITY_HASH = "kr.co.zaltavel.city.room.v1";

  private volatile SidogunDao _sidogunDao;

  private volatile NotiDao _notiDao;

  private volatile LocationDao _locationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, which has to match the version in @Database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns hold primitive fields, so the DAOs bind them without null checks,
        // while the TEXT columns may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sidogun` (`seq` INTEGER NOT NULL, `subType` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `name` TEXT, `zoom` REAL NOT NULL, `bunyangSchedule` INTEGER NOT NULL, `bunyangDone` INTEGER NOT NULL, `bunyangProgress` INTEGER NOT NULL, `v1` TEXT, `v2` TEXT, `v3` TEXT, `v4` TEXT, `v5` TEXT, `v6` TEXT, `v7` TEXT, `v8` TEXT, `v9` TEXT, `v10` TEXT, `v11` TEXT, `v12` TEXT, `v14` TEXT, PRIMARY KEY(`seq`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noti` (`area` INTEGER NOT NULL, `n1` INTEGER NOT NULL, `n2` INTEGER NOT NULL, `n3` INTEGER NOT NULL, PRIMARY KEY(`area`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `last_location` (`id` INTEGER NOT NULL, `type` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `zoom` REAL NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash in its single row with id 42, and
        // RoomOpenHelper reads it back on each open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three app tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `sidogun`");
        _db.execSQL("DROP TABLE IF EXISTS `noti`");
        _db.execSQL("DROP TABLE IF EXISTS `last_location`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored for RoomDatabase before the invalidation tracker is set up
        // on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker reports changes only for the tables listed here, so a new table has to be added
    // both here and in createAllTables.
    return new InvalidationTracker(this, "sidogun", "noti", "last_location");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so a failure leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sidogun`");
      _db.execSQL("DELETE FROM `noti`");
      _db.execSQL("DELETE FROM `last_location`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded, to write the WAL back into
      // the main file. The cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
    }
  }

  @Override
  public SidogunDao sidogunDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside the lock stops two threads from each making a DAO.
    if (_sidogunDao == null) {
      synchronized (this) {
        if (_sidogunDao == null) {
          _sidogunDao = new SidogunDao_Impl(this);
        }
      }
    }
    return _sidogunDao;
  }

  @Override
  public NotiDao notiDao() {
    // Same pattern as sidogunDao.
    if (_notiDao == null) {
      synchronized (this) {
        if (_notiDao == null) {
          _notiDao = new NotiDao_Impl(this);
        }
      }
    }
    return _notiDao;
  }

  @Override
  public LocationDao locationDao() {
    // Same pattern as sidogunDao.
    if (_locationDao == null) {
      synchronized (this) {
        if (_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
      }
    }
    return _locationDao;
  }
}
