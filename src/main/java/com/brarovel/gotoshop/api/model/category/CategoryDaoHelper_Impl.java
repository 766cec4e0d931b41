/*
 * Stores and reads back the Category table through Room. The constructor builds the insert adapter
 * and the shared delete-all statement once; insert and deleteAll each run in their own
 * transaction. getAll turns every row into a Category in the order SQLite returns them, since its
 * query has no ORDER BY and the `order` column is only read, never used for sorting.
 */
package com.brarovel.gotoshop.api.model.category;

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

/**
 * Room access for the Category table. Nullable fields are written as SQL NULL and read back as
 * null.
 */
public final class CategoryDaoHelper_Impl implements Category.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // `order` is quoted because ORDER is an SQL keyword.
        return "INSERT OR REPLACE INTO `Category` (`id`,`name`,`discounts`,`order`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // A null id lets SQLite assign one, since `id` is an INTEGER key: in an empty table, the
        // first such row gets id 1.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDiscounts() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDiscounts());
        }
        // order is a plain int, so it is always bound, which keeps the NOT NULL column filled.
        stmt.bindLong(4, value.getOrder());
      }
    };
    // Shared statement that deletes every row; deleteAll acquires and releases it around each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category";
        return _query;
      }
    };
  }

  /**
   * A null list inserts nothing. Rows with an existing id replace the stored ones.
   */
  @Override
  public void insert(List<Category> categories) {
    // Returns before the transaction check, so a null list does nothing at all; an empty list
    // opens and commits an empty transaction.
    if (categories == null) return;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failing row rolls back every row inserted
      // before it.
      __insertionAdapterOfCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in the finally block after the transaction ends, so the shared statement goes back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Category> getAll() {
    // With no ORDER BY, rows come back in SQLite's order, not sorted by `order`.
    final String _sql = "SELECT * FROM category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDiscounts = CursorUtil.getColumnIndexOrThrow(_cursor, "discounts");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        final Integer _tmpId;
        // getInt cannot return null, so NULL id and discounts values are tested first to stay
        // null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpDiscounts;
        if (_cursor.isNull(_cursorIndexOfDiscounts)) {
          _tmpDiscounts = null;
        } else {
          _tmpDiscounts = _cursor.getInt(_cursorIndexOfDiscounts);
        }
        final int _tmpOrder;
        // `order` is NOT NULL, so it is read directly without a null test.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item = new Category(_tmpId,_tmpName,_tmpDiscounts,_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
