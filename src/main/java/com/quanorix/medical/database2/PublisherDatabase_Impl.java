/*
 * Supplies the concrete database behind PublisherDatabase. Room calls createOpenHelper to build
 * the SQLite open helper, whose delegate creates the table on a fresh file, checks the
 * PublisherEntity layout after a migration and records the open connection.
 * createInvalidationTracker registers PublisherEntity as the table watched for changes.
 * clearAllTables empties it, and getPublisherDao lazily builds one DAO that runs all its queries
 * through this database.
 */
package com.quanorix.medical.database2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quanorix.medical.database2.dao.PublisherDao;
import com.quanorix.medical.database2.dao.PublisherDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PublisherDatabase_Impl extends PublisherDatabase {
  private volatile PublisherDao _publisherDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string passed after this delegate equals the value createAllTables writes
    // into room_master_table, and RoomOpenHelper compares the two when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Id is the primary key and AppPriceMode is NOT NULL; every other column is nullable TEXT,
        // which is why the DAO binds NULL for null string fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PublisherEntity` (`Id` INTEGER NOT NULL, `Name` TEXT, `MagazineName` TEXT, `MagazineUrl` TEXT, `MobileDesign` TEXT, `WebDesign` TEXT, `ScreenshotMobileUrl` TEXT, `ScreenshotTabletUrl` TEXT, `AppStoreUrl` TEXT, `GooglePlayUrl` TEXT, `StripePublishableKey` TEXT, `ImagesUrl` TEXT, `LogoImage` TEXT, `BannerImage` TEXT, `BannerUrl` TEXT, `BackgroundImage` TEXT, `Subscriptions` TEXT, `AppPriceMode` INTEGER NOT NULL, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed row id with INSERT OR REPLACE keeps a single identity row, so running this again
        // overwrites it instead of adding a second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd4291eb0793d9dc11ae0ffbdc5673ff')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `PublisherEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs any callbacks added on the builder once the tables exist; the null check covers a
        // database built without callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the invalidation tracker is initialized, so the tracker
        // and later queries work against this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected layout column by column (name, type, not-null flag, primary-key
      // position) and compares it with what TableInfo.read finds in the migrated file. Any
      // difference, such as a missing column or a changed type, stops the open with both layouts
      // in the message.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPublisherEntity = new HashMap<String, TableInfo.Column>(18);
        // Primary-key position 1 marks Id as the only key column; 0 on the other columns means
        // they are not part of the key.
        _columnsPublisherEntity.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1));
        _columnsPublisherEntity.put("Name", new TableInfo.Column("Name", "TEXT", false, 0));
        _columnsPublisherEntity.put("MagazineName", new TableInfo.Column("MagazineName", "TEXT", false, 0));
        _columnsPublisherEntity.put("MagazineUrl", new TableInfo.Column("MagazineUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("MobileDesign", new TableInfo.Column("MobileDesign", "TEXT", false, 0));
        _columnsPublisherEntity.put("WebDesign", new TableInfo.Column("WebDesign", "TEXT", false, 0));
        _columnsPublisherEntity.put("ScreenshotMobileUrl", new TableInfo.Column("ScreenshotMobileUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("ScreenshotTabletUrl", new TableInfo.Column("ScreenshotTabletUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("AppStoreUrl", new TableInfo.Column("AppStoreUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("GooglePlayUrl", new TableInfo.Column("GooglePlayUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("StripePublishableKey", new TableInfo.Column("StripePublishableKey", "TEXT", false, 0));
        _columnsPublisherEntity.put("ImagesUrl", new TableInfo.Column("ImagesUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("LogoImage", new TableInfo.Column("LogoImage", "TEXT", false, 0));
        _columnsPublisherEntity.put("BannerImage", new TableInfo.Column("BannerImage", "TEXT", false, 0));
        _columnsPublisherEntity.put("BannerUrl", new TableInfo.Column("BannerUrl", "TEXT", false, 0));
        _columnsPublisherEntity.put("BackgroundImage", new TableInfo.Column("BackgroundImage", "TEXT", false, 0));
        _columnsPublisherEntity.put("Subscriptions", new TableInfo.Column("Subscriptions", "TEXT", false, 0));
        _columnsPublisherEntity.put("AppPriceMode", new TableInfo.Column("AppPriceMode", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublisherEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublisherEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublisherEntity = new TableInfo("PublisherEntity", _columnsPublisherEntity, _foreignKeysPublisherEntity, _indicesPublisherEntity);
        final TableInfo _existingPublisherEntity = TableInfo.read(_db, "PublisherEntity");
        if (! _infoPublisherEntity.equals(_existingPublisherEntity)) {
          throw new IllegalStateException("Migration didn't properly handle PublisherEntity(com.quanorix.medical.database2.entity.PublisherEntity).\n"
                  + " Expected:\n" + _infoPublisherEntity + "\n"
                  + " Found:\n" + _existingPublisherEntity);
        }
      }
    }, "cd4291eb0793d9dc11ae0ffbdc5673ff", "ad7799579b7a5cb0938b4975bde1edde");
    // The file name and open-helper factory come from the builder configuration, so DB_NAME in
    // PublisherDatabase decides which file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no FTS tables or views are declared; writes to PublisherEntity
    // are what notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PublisherEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PublisherEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, whether or not the delete succeeded: a full WAL checkpoint writes pending
      // pages into the main file, and the cursor is closed at once because only the side effect is
      // wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while an outer
      // transaction is still open, for example when clearAllTables is called from within one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PublisherDao getPublisherDao() {
    // Double-checked locking on the volatile field. The unlocked read serves the common case, and
    // the second null check inside the lock stops two threads from each creating a
    // PublisherDao_Impl.
    if (_publisherDao != null) {
      return _publisherDao;
    } else {
      synchronized(this) {
        if(_publisherDao == null) {
          _publisherDao = new PublisherDao_Impl(this);
        }
        return _publisherDao;
      }
    }
  }
}
