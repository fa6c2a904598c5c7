/*
 * Implements DataDao on top of a RoomDatabase by binding arguments to fixed SQL. The constructor
 * builds two EntityInsertionAdapter objects for the inserts and four SharedSQLiteStatement objects
 * for the updates, and every call reuses them. Each write runs in its own transaction, and the
 * updates return the affected row count. Reads acquire a pooled RoomSQLiteQuery and copy cursor
 * rows into new PhotoItems or PhotoCategoryItems objects column by column. They close the cursor
 * and release the query in finally, so neither leaks on failure.
 */
package com.garvefen.waterfallphotoframes.Festival_roomdb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataDao_Impl implements DataDao {
  // AppDatabase_Impl passes itself in here; every statement and transaction below runs on it.
  private final RoomDatabase __db;

  // Each insertion adapter compiles its INSERT once and binds a fresh entity per call.
  private final EntityInsertionAdapter __insertionAdapterOfPhotoItems;

  private final EntityInsertionAdapter __insertionAdapterOfPhotoCategoryItems;

  // Each SharedSQLiteStatement compiles its UPDATE lazily and hands out one reusable statement;
  // acquire and release must pair, which the update methods do in finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdateItemLastDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePhotoItemsLastDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastDate;

  public DataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoItems = new EntityInsertionAdapter<PhotoItems>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new PhotoItems whose id is 0 gets the next
        // AUTOINCREMENT key, while a nonzero id is stored as given and OR ABORT throws if that key
        // already exists.
        return "INSERT OR ABORT INTO `PhotoItems`(`id`,`server_id`,`image_url`,`video_url`,`cid`,`isDownloaded`,`lastDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoItems value) {
        // Positions follow the column list above: 1 id, 2 server_id, 3 image_url, 4 video_url, 5
        // cid, 6 isDownloaded, 7 lastDate; null strings are bound as SQL NULL rather than skipped.
        stmt.bindLong(1, value.getId());
        if (value.getServer_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServer_id());
        }
        if (value.getImage_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage_url());
        }
        if (value.getVideo_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideo_url());
        }
        if (value.getCid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCid());
        }
        stmt.bindLong(6, value.getIsDownloaded());
        if (value.getLastDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastDate());
        }
      }
    };
    this.__insertionAdapterOfPhotoCategoryItems = new EntityInsertionAdapter<PhotoCategoryItems>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as for PhotoItems; here cid is bound as a number to match its INTEGER
        // column.
        return "INSERT OR ABORT INTO `PhotoCategoryItems`(`id`,`cid`,`category_name`,`category_seq`,`cat_img`,`isDownloaded`,`lastDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoCategoryItems value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCid());
        if (value.getCategory_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory_name());
        }
        if (value.getCategory_seq() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_seq());
        }
        if (value.getCat_img() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCat_img());
        }
        stmt.bindLong(6, value.getIsDownloaded());
        if (value.getLastDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastDate());
        }
      }
    };
    this.__preparedStmtOfUpdateItemLastDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Stamps lastDate on every PhotoItems row that has the given cid.
        final String _query = "UPDATE PhotoItems SET lastDate=(?) WHERE cid=(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows by server_id and rewrites video_url and isDownloaded; Update's first
        // argument, named Image, lands in video_url.
        final String _query = "UPDATE PhotoItems SET video_url=(?), isDownloaded=(?) WHERE server_id=(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePhotoItemsLastDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every PhotoItems row gets the same lastDate.
        final String _query = "UPDATE PhotoItems SET lastDate=(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Also unfiltered, so all categories share the new lastDate.
        final String _query = "UPDATE PhotoCategoryItems SET lastDate=(?)";
        return _query;
      }
    };
  }

  @Override
  public void insertItems(PhotoItems photoItems) {
    // The insert runs inside a transaction so a failure rolls back; without
    // setTransactionSuccessful, endTransaction would discard the row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoItems.insert(photoItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCategory(PhotoCategoryItems photoCategoryItems) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoCategoryItems.insert(photoCategoryItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int UpdateItemLastDate(String lastDate, int Cid) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the shared slot even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItemLastDate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null lastDate is bound as SQL NULL and clears the column on matched rows.
      if (lastDate == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastDate);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, Cid);
      // Returns the number of rows changed, for example 3 when three items share the cid, and 0
      // when none do.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateItemLastDate.release(_stmt);
    }
  }

  @Override
  public int Update(String Image, int Down, String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (Image == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, Image);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, Down);
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public int UpdatePhotoItemsLastDate(String LastDate) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhotoItemsLastDate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (LastDate == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, LastDate);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePhotoItemsLastDate.release(_stmt);
    }
  }

  @Override
  public int UpdateLastDate(String lastDate) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastDate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastDate == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastDate);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastDate.release(_stmt);
    }
  }

  @Override
  public List<PhotoItems> getItemDetails(int cid) {
    // server_id is TEXT, so the descending sort compares strings: "9" comes before "10".
    final String _sql = "SELECT * FROM PhotoItems WHERE cid=(?) ORDER BY server_id DESC";
    // Pooled query with one bind slot; it must be released in finally so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cid);
    // An unknown cid yields an empty cursor and so an empty list, not null.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before the loop; getColumnIndexOrThrow fails at
      // once if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("lastDate");
      // Sized from the cursor's row count so the list need not grow.
      final List<PhotoItems> _result = new ArrayList<PhotoItems>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoItems _item;
        // Each row gets a new object filled through setters; NULL TEXT values come back as null
        // strings.
        _item = new PhotoItems();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpServer_id;
        _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final String _tmpImage_url;
        _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImage_url(_tmpImage_url);
        final String _tmpVideo_url;
        _tmpVideo_url = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideo_url(_tmpVideo_url);
        final String _tmpCid;
        _tmpCid = _cursor.getString(_cursorIndexOfCid);
        _item.setCid(_tmpCid);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpLastDate;
        _tmpLastDate = _cursor.getString(_cursorIndexOfLastDate);
        _item.setLastDate(_tmpLastDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getVideoCount(int cid) {
    final String _sql = "SELECT COUNT(id) FROM PhotoItems WHERE cid=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT yields one row, so moveToFirst normally succeeds; the 0 branch covers a cursor with
      // no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // Counts every category row; an empty table gives 0.
    final String _sql = "SELECT COUNT(id) FROM PhotoCategoryItems ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhotoCategoryItems> getCategoryDetails() {
    // category_seq is TEXT, so the order is by string, not by number.
    final String _sql = "SELECT * FROM PhotoCategoryItems ORDER BY category_seq DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfCategorySeq = _cursor.getColumnIndexOrThrow("category_seq");
      final int _cursorIndexOfCatImg = _cursor.getColumnIndexOrThrow("cat_img");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("lastDate");
      final List<PhotoCategoryItems> _result = new ArrayList<PhotoCategoryItems>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoCategoryItems _item;
        _item = new PhotoCategoryItems();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCid;
        // Unlike PhotoItems, cid here is read as an int, matching its INTEGER column.
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        _item.setCid(_tmpCid);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategory_name(_tmpCategory_name);
        final String _tmpCategory_seq;
        _tmpCategory_seq = _cursor.getString(_cursorIndexOfCategorySeq);
        _item.setCategory_seq(_tmpCategory_seq);
        final String _tmpCat_img;
        _tmpCat_img = _cursor.getString(_cursorIndexOfCatImg);
        _item.setCat_img(_tmpCat_img);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpLastDate;
        _tmpLastDate = _cursor.getString(_cursorIndexOfLastDate);
        _item.setLastDate(_tmpLastDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
