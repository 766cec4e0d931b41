/*
 * Persists the signed-in user's token record through Room and flattens the nested User into the
 * user_-prefixed columns of the UserWrapper table. insert writes one record with INSERT OR
 * REPLACE, deleteAll clears the table, and getAll reads every row back. Every method asserts that
 * no suspending transaction is active, and the writes run inside a transaction.
 */
package com.brarovel.gotoshop.api.model.user;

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

public final class UserWrapperDaoHelper_Impl implements UserWrapper.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserWrapper> __insertionAdapterOfUserWrapper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserWrapperDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserWrapper = new EntityInsertionAdapter<UserWrapper>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserWrapper` (`id`,`accessToken`,`tokenType`,`user_userId`,`user_name`,`user_email`,`user_photoUrl`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserWrapper value) {
        // The id is a primitive long, so it is always bound and has no NULL case, unlike the text
        // columns.
        stmt.bindLong(1, value.getId());
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getTokenType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTokenType());
        }
        final User _tmpUser = value.getUser();
        // A missing User is stored as four NULL columns, and getAll relies on exactly this pattern
        // to restore a null user.
        if (_tmpUser != null) {
          // userId is a primitive long, so it is always bound whenever a User is present.
          stmt.bindLong(4, _tmpUser.getUserId());
          if (_tmpUser.getName() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpUser.getName());
          }
          if (_tmpUser.getEmail() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpUser.getEmail());
          }
          if (_tmpUser.getPhotoUrl() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpUser.getPhotoUrl());
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userWrapper";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserWrapper user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction is not marked successful and the row is rolled back.
      __insertionAdapterOfUserWrapper.insert(user);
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
      // The shared delete statement is handed back in finally, so a failed delete does not keep it
      // checked out.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserWrapper> getAll() {
    final String _sql = "SELECT * FROM userWrapper";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indexes are resolved once before iteration, and a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenType");
      final int _cursorIndexOfUserUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "user_email");
      final int _cursorIndexOfUserPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_photoUrl");
      final List<UserWrapper> _result = new ArrayList<UserWrapper>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserWrapper _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpTokenType;
        _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        final User _tmpUser;
        // A User is built if any one of its four columns is non-NULL, so only a row written with a
        // null User reads back as null; a row with only user_userId 5 set still gives a User with
        // id 5.
        if (_cursor.isNull(_cursorIndexOfUserUserId) && _cursor.isNull(_cursorIndexOfUserName) && _cursor.isNull(_cursorIndexOfUserEmail) && _cursor.isNull(_cursorIndexOfUserPhotoUrl)) {
          _tmpUser = null;
        } else {
          final long _tmpUserId;
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserUserId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfUserName);
          final String _tmpEmail;
          _tmpEmail = _cursor.getString(_cursorIndexOfUserEmail);
          final String _tmpPhotoUrl;
          _tmpPhotoUrl = _cursor.getString(_cursorIndexOfUserPhotoUrl);
          _tmpUser = new User(_tmpUserId,_tmpName,_tmpEmail,_tmpPhotoUrl);
        }
        // The constructor arguments follow the column order id, accessToken, tokenType, user, and
        // swapping the two String arguments would still compile.
        _item = new UserWrapper(_tmpId,_tmpAccessToken,_tmpTokenType,_tmpUser);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
