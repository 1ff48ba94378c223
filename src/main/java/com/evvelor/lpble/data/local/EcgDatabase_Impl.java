/*
 * Room's concrete EcgDatabase. createOpenHelper supplies version-1 callbacks that create or drop
 * the devices, RECORD, REPORT and USER tables, and onOpen wires each opened connection into the
 * invalidation tracker built over those same tables, which lets Flow-returning DAO queries re-emit
 * after writes. clearAllTables empties the tables in one transaction and then compacts the file,
 * and deviceDao lazily builds one shared DeviceDao_Impl.
 */
package com.evvelor.lpble.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room implementation of EcgDatabase: the tables' DDL and the DAO it hands out.
 */
@SuppressWarnings("unchecked")
public final class EcgDatabase_Impl extends EcgDatabase {
  /**
   * Volatile so the unlocked read in deviceDao sees a fully built instance that another thread
   * published.
   */
  private volatile DeviceDao _deviceDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // deviceName is the primary key, so DeviceDao.insertDevice with REPLACE overwrites the row
        // of a name already stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `devices` (`deviceName` TEXT, `deviceMacAddress` TEXT, `productTypeName` TEXT, `hwVersion` INTEGER, `fwVersion` TEXT, `blVersion` TEXT, `branchCode` TEXT, `deviceType` INTEGER, `protocolVersion` TEXT, `currentTime` INTEGER, `protocolDataMaxLen` INTEGER, `serialNum` TEXT, `snLength` INTEGER, `data` BLOB, PRIMARY KEY(`deviceName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RECORD` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `createTime` TEXT NOT NULL, `measureTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `analysisId` TEXT NOT NULL, `aiState` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `REPORT` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordId` INTEGER NOT NULL, `fragmentList` TEXT NOT NULL, `hr` TEXT NOT NULL, `sendTime` TEXT NOT NULL, `aiResult` TEXT NOT NULL, `aiResultList` TEXT NOT NULL, `aiDiagnosis` TEXT NOT NULL, `pdfName` TEXT NOT NULL, `analysisId` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `USER` (`userId` INTEGER PRIMARY KEY NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `gender` TEXT NOT NULL, `birthday` TEXT NOT NULL, `id_number` TEXT NOT NULL)");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `devices`");
        db.execSQL("DROP TABLE IF EXISTS `RECORD`");
        db.execSQL("DROP TABLE IF EXISTS `REPORT`");
        db.execSQL("DROP TABLE IF EXISTS `USER`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // Sets up change tracking on this connection; without it Flow queries such as
        // getCurrentDevices would not re-run after writes.
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e1c6f0b4a1d24c3e9b7a5f0c2d8e4a61", "9f3b2a7c5e1d4f6a8b0c2e4d6f8a1b3c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes are observed; a table left out here would never trigger a
    // re-query.
    return new InvalidationTracker(this, "devices", "RECORD", "REPORT", "USER");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so a failure part-way rolls back and leaves every
      // table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `devices`");
      _db.execSQL("DELETE FROM `RECORD`");
      _db.execSQL("DELETE FROM `REPORT`");
      _db.execSQL("DELETE FROM `USER`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended, to flush the write-ahead log into the
      // main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an outer transaction is still open, since SQLite refuses VACUUM
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      // Double-checked locking: only the first caller builds the DAO, and later callers get that
      // same instance.
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }
}
