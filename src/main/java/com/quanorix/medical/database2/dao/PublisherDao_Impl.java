/*
 * Implements PublisherDao as SQL over the PublisherEntity table. The constructor builds three
 * statement adapters, for insert, delete and update, each mapping entity fields to numbered
 * parameters. The insert, delete and update methods wrap their adapter call in a transaction on
 * the shared RoomDatabase. get runs a SELECT by key and copies the cursor columns back into a new
 * entity. Parameter numbers in each bind method must stay in step with the column order of the
 * matching SQL string, or values land in the wrong columns.
 */
package com.quanorix.medical.database2.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quanorix.medical.database2.entity.PublisherEntity;

public final class PublisherDao_Impl implements PublisherDao {
  /**
   * Database shared with PublisherDatabase_Impl; it owns the connection and the transactions used
   * by every method here.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter pairs one SQL string with a bind method and keeps a statement that is reused
   * between calls.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPublisherEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPublisherEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPublisherEntity;

  public PublisherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPublisherEntity = new EntityInsertionAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means an entity whose Id already exists replaces the whole row instead
        // of failing. For example, inserting Id 5 twice leaves one row holding the second call's
        // values.
        return "INSERT OR REPLACE INTO `PublisherEntity`(`Id`,`Name`,`MagazineName`,`MagazineUrl`,`MobileDesign`,`WebDesign`,`ScreenshotMobileUrl`,`ScreenshotTabletUrl`,`AppStoreUrl`,`GooglePlayUrl`,`StripePublishableKey`,`ImagesUrl`,`LogoImage`,`BannerImage`,`BannerUrl`,`BackgroundImage`,`Subscriptions`,`AppPriceMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        // Positions follow the column list in createQuery: 1 is Id, 2 to 17 are the TEXT columns
        // in order, and 18 is AppPriceMode.
        stmt.bindLong(1, value.Id);
        // bindString does not take null, so each nullable field is checked first and bound with
        // bindNull instead.
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.MagazineName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.MagazineName);
        }
        if (value.MagazineUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.MagazineUrl);
        }
        if (value.MobileDesign == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.MobileDesign);
        }
        if (value.WebDesign == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.WebDesign);
        }
        if (value.ScreenshotMobileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ScreenshotMobileUrl);
        }
        if (value.ScreenshotTabletUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ScreenshotTabletUrl);
        }
        if (value.AppStoreUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppStoreUrl);
        }
        if (value.GooglePlayUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.GooglePlayUrl);
        }
        if (value.StripePublishableKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.StripePublishableKey);
        }
        if (value.ImagesUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ImagesUrl);
        }
        if (value.LogoImage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.LogoImage);
        }
        if (value.BannerImage == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.BannerImage);
        }
        if (value.BannerUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.BannerUrl);
        }
        if (value.BackgroundImage == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.BackgroundImage);
        }
        if (value.Subscriptions == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.Subscriptions);
        }
        // Bound directly with no null check, matching its NOT NULL column.
        stmt.bindLong(18, value.AppPriceMode);
      }
    };
    this.__deletionAdapterOfPublisherEntity = new EntityDeletionOrUpdateAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only. The other fields of the passed entity play no part, and an
        // Id with no matching row deletes nothing.
        return "DELETE FROM `PublisherEntity` WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        stmt.bindLong(1, value.Id);
      }
    };
    this.__updateAdapterOfPublisherEntity = new EntityDeletionOrUpdateAdapter<PublisherEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: a conflict, such as setting Id to a value another row already holds,
        // aborts the statement. The row to change is chosen by the WHERE Id, which is bound last.
        return "UPDATE OR ABORT `PublisherEntity` SET `Id` = ?,`Name` = ?,`MagazineName` = ?,`MagazineUrl` = ?,`MobileDesign` = ?,`WebDesign` = ?,`ScreenshotMobileUrl` = ?,`ScreenshotTabletUrl` = ?,`AppStoreUrl` = ?,`GooglePlayUrl` = ?,`StripePublishableKey` = ?,`ImagesUrl` = ?,`LogoImage` = ?,`BannerImage` = ?,`BannerUrl` = ?,`BackgroundImage` = ?,`Subscriptions` = ?,`AppPriceMode` = ? WHERE `Id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublisherEntity value) {
        // Parameters 1 to 18 repeat the insert binding exactly, in the same column order.
        stmt.bindLong(1, value.Id);
        if (value.Name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Name);
        }
        if (value.MagazineName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.MagazineName);
        }
        if (value.MagazineUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.MagazineUrl);
        }
        if (value.MobileDesign == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.MobileDesign);
        }
        if (value.WebDesign == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.WebDesign);
        }
        if (value.ScreenshotMobileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ScreenshotMobileUrl);
        }
        if (value.ScreenshotTabletUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.ScreenshotTabletUrl);
        }
        if (value.AppStoreUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.AppStoreUrl);
        }
        if (value.GooglePlayUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.GooglePlayUrl);
        }
        if (value.StripePublishableKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.StripePublishableKey);
        }
        if (value.ImagesUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ImagesUrl);
        }
        if (value.LogoImage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.LogoImage);
        }
        if (value.BannerImage == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.BannerImage);
        }
        if (value.BannerUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.BannerUrl);
        }
        if (value.BackgroundImage == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.BackgroundImage);
        }
        if (value.Subscriptions == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.Subscriptions);
        }
        stmt.bindLong(18, value.AppPriceMode);
        // Parameter 19 fills the WHERE clause with the same Id as parameter 1, so an update
        // rewrites the row in place and never moves it to a new key. If no row has that Id,
        // nothing changes.
        stmt.bindLong(19, value.Id);
      }
    };
  }

  @Override
  public void insert(PublisherEntity publisherEntity) {
    // Room's guard against running this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // Each write runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction in finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPublisherEntity.insert(publisherEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PublisherEntity publisherEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE and returns the number of rows affected, which this void method
      // discards.
      __deletionAdapterOfPublisherEntity.handle(publisherEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PublisherEntity publisherEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, a missing Id is not an error here; zero rows are changed and the method
      // returns normally.
      __updateAdapterOfPublisherEntity.handle(publisherEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PublisherEntity get(int id) {
    // The query writes id while the table declares Id; SQLite matches identifiers regardless of
    // case, so this filters on the primary key.
    final String _sql = "SELECT * FROM PublisherEntity WHERE id=?";
    // acquire hands out a query object sized for one argument, which must be given back with
    // release; the finally block does this.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the results, so this cursor reads from the database directly and
    // is closed below before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up by name once before reading. getColumnIndexOrThrow fails
      // loudly if a column is absent from the result rather than reading a wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfMagazineName = CursorUtil.getColumnIndexOrThrow(_cursor, "MagazineName");
      final int _cursorIndexOfMagazineUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "MagazineUrl");
      final int _cursorIndexOfMobileDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "MobileDesign");
      final int _cursorIndexOfWebDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "WebDesign");
      final int _cursorIndexOfScreenshotMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ScreenshotMobileUrl");
      final int _cursorIndexOfScreenshotTabletUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ScreenshotTabletUrl");
      final int _cursorIndexOfAppStoreUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "AppStoreUrl");
      final int _cursorIndexOfGooglePlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "GooglePlayUrl");
      final int _cursorIndexOfStripePublishableKey = CursorUtil.getColumnIndexOrThrow(_cursor, "StripePublishableKey");
      final int _cursorIndexOfImagesUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ImagesUrl");
      final int _cursorIndexOfLogoImage = CursorUtil.getColumnIndexOrThrow(_cursor, "LogoImage");
      final int _cursorIndexOfBannerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "BannerImage");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "BannerUrl");
      final int _cursorIndexOfBackgroundImage = CursorUtil.getColumnIndexOrThrow(_cursor, "BackgroundImage");
      final int _cursorIndexOfSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "Subscriptions");
      final int _cursorIndexOfAppPriceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "AppPriceMode");
      final PublisherEntity _result;
      // Only the first row is read; Id is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new PublisherEntity();
        _result.Id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL value, so nullable TEXT columns come back as null
        // fields, mirroring bindNull on the write side.
        _result.Name = _cursor.getString(_cursorIndexOfName);
        _result.MagazineName = _cursor.getString(_cursorIndexOfMagazineName);
        _result.MagazineUrl = _cursor.getString(_cursorIndexOfMagazineUrl);
        _result.MobileDesign = _cursor.getString(_cursorIndexOfMobileDesign);
        _result.WebDesign = _cursor.getString(_cursorIndexOfWebDesign);
        _result.ScreenshotMobileUrl = _cursor.getString(_cursorIndexOfScreenshotMobileUrl);
        _result.ScreenshotTabletUrl = _cursor.getString(_cursorIndexOfScreenshotTabletUrl);
        _result.AppStoreUrl = _cursor.getString(_cursorIndexOfAppStoreUrl);
        _result.GooglePlayUrl = _cursor.getString(_cursorIndexOfGooglePlayUrl);
        _result.StripePublishableKey = _cursor.getString(_cursorIndexOfStripePublishableKey);
        _result.ImagesUrl = _cursor.getString(_cursorIndexOfImagesUrl);
        _result.LogoImage = _cursor.getString(_cursorIndexOfLogoImage);
        _result.BannerImage = _cursor.getString(_cursorIndexOfBannerImage);
        _result.BannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        _result.BackgroundImage = _cursor.getString(_cursorIndexOfBackgroundImage);
        _result.Subscriptions = _cursor.getString(_cursorIndexOfSubscriptions);
        _result.AppPriceMode = _cursor.getInt(_cursorIndexOfAppPriceMode);
      } else {
        // An id with no row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement happen on every path, including an
      // exception while reading columns.
      _cursor.close();
      _statement.release();
    }
  }
}
