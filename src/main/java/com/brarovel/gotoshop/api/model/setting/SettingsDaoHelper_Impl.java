/*
 * Stores and reads the Settings table through Room. insert writes one row whose only column is
 * commentsGuest, deleteAll empties the table, and getAll maps every row back into a Settings
 * object. Each method first asserts that no suspending transaction is active, and both writes run
 * inside a transaction that begins and ends on the same database.
 */
package com.brarovel.gotoshop.api.model.setting;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SettingsDaoHelper_Impl implements Settings.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SettingsDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that collides with an existing key replace it instead of
    // failing, and commentsGuest is bound as parameter 1.
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Settings` (`commentsGuest`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getCommentsGuest());
      }
    };
    // The delete statement is built once and shared, and deleteAll borrows it with acquire and
    // hands it back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this lowercase name targets the
        // same table the insert writes.
        final String _query = "DELETE FROM settings";
        return _query;
      }
    };
  }

  @Override
  public void insert(Settings setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(setting);
      // If the insert throws, this line is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Settings> getAll() {
    final String _sql = "SELECT * FROM settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCommentsGuest = CursorUtil.getColumnIndexOrThrow(_cursor, "commentsGuest");
      // The list is sized to the row count, so an empty table gives an empty list.
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Settings _item;
        _item = new Settings();
        final int _tmpCommentsGuest;
        _tmpCommentsGuest = _cursor.getInt(_cursorIndexOfCommentsGuest);
        _item.setCommentsGuest(_tmpCommentsGuest);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a column lookup
      // throws for a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
