/*
 * Implements the Room database for schema version 1 with two tables, PhotoItems and
 * PhotoCategoryItems. The open helper built in createOpenHelper creates both tables on a first
 * open. When a migration runs, it checks the on-disk columns against the expected ones. It also
 * hands each opened database to the invalidation tracker. Callers reach the data through dataDao,
 * which lazily builds one DataDao_Impl per database instance, and clearAllTables empties both
 * tables off the main thread.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; volatile so a thread that sees it non-null also sees the fully built object, which
  // the unlocked first check in dataDao relies on.
  private volatile DataDao _dataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version that RoomOpenHelper compares with the file's
    // version to decide whether to create or migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In PhotoItems cid is TEXT, while in PhotoCategoryItems below it is INTEGER NOT NULL; any
        // column change here must be matched in validateMigration, or opening after a migration
        // throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` TEXT, `image_url` TEXT, `video_url` TEXT, `cid` TEXT, `isDownloaded` INTEGER NOT NULL, `lastDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoCategoryItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` INTEGER NOT NULL, `category_name` TEXT, `category_seq` TEXT, `cat_img` TEXT, `isDownloaded` INTEGER NOT NULL, `lastDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in Room's fixed row 42 so later opens can compare it with the
        // hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e3db68d0822285ea1425536171f2b967\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `PhotoItems`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoCategoryItems`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added, so each loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPhotoItems = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, SQL type, not-null flag and primary-key position, so id is
        // the first and only key column.
        _columnsPhotoItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhotoItems.put("server_id", new TableInfo.Column("server_id", "TEXT", false, 0));
        _columnsPhotoItems.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsPhotoItems.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
        _columnsPhotoItems.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsPhotoItems.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsPhotoItems.put("lastDate", new TableInfo.Column("lastDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoItems = new TableInfo("PhotoItems", _columnsPhotoItems, _foreignKeysPhotoItems, _indicesPhotoItems);
        final TableInfo _existingPhotoItems = TableInfo.read(_db, "PhotoItems");
        // TableInfo equality compares columns, foreign keys and indices; any difference, such as a
        // missing lastDate column, aborts the open with both schemas in the message.
        if (! _infoPhotoItems.equals(_existingPhotoItems)) {
          throw new IllegalStateException("Migration didn't properly handle PhotoItems(com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoItems).\n"
                  + " Expected:\n" + _infoPhotoItems + "\n"
                  + " Found:\n" + _existingPhotoItems);
        }
        final HashMap<String, TableInfo.Column> _columnsPhotoCategoryItems = new HashMap<String, TableInfo.Column>(7);
        _columnsPhotoCategoryItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPhotoCategoryItems.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0));
        _columnsPhotoCategoryItems.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        _columnsPhotoCategoryItems.put("category_seq", new TableInfo.Column("category_seq", "TEXT", false, 0));
        _columnsPhotoCategoryItems.put("cat_img", new TableInfo.Column("cat_img", "TEXT", false, 0));
        _columnsPhotoCategoryItems.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsPhotoCategoryItems.put("lastDate", new TableInfo.Column("lastDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoCategoryItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoCategoryItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoCategoryItems = new TableInfo("PhotoCategoryItems", _columnsPhotoCategoryItems, _foreignKeysPhotoCategoryItems, _indicesPhotoCategoryItems);
        final TableInfo _existingPhotoCategoryItems = TableInfo.read(_db, "PhotoCategoryItems");
        if (! _infoPhotoCategoryItems.equals(_existingPhotoCategoryItems)) {
          throw new IllegalStateException("Migration didn't properly handle PhotoCategoryItems(com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoCategoryItems).\n"
                  + " Expected:\n" + _infoPhotoCategoryItems + "\n"
                  + " Found:\n" + _existingPhotoCategoryItems);
        }
      }
    }, "e3db68d0822285ea1425536171f2b967", "2f07b97430f2b055c7d6e61d25c7f762");
    // Wraps the callback in an open-helper configuration using the database name the builder
    // chose; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists both tables so writes to either one notify observers registered for that table.
    return new InvalidationTracker(this, "PhotoItems","PhotoCategoryItems");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together; if either fails, endTransaction rolls back and neither table
      // is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PhotoItems`");
      _db.execSQL("DELETE FROM `PhotoCategoryItems`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even after a failed delete because it sits in finally; the cursor is closed at
      // once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer caller still
      // holds one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DataDao dataDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock stops
    // two threads that both saw null from building two instances.
    if (_dataDao != null) {
      return _dataDao;
    } else {
      synchronized(this) {
        if(_dataDao == null) {
          _dataDao = new DataDao_Impl(this);
        }
        return _dataDao;
      }
    }
  }
}
