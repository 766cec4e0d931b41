/*
 * Persists shop entries through Room. insert writes a whole list in one transaction, deleteAll
 * clears the table, and getAll rebuilds every row into a Shop through its eight-argument
 * constructor. The column list in the insert query, the bind indexes and the constructor arguments
 * in getAll all follow the same order: id, name, categoriesId, urlIcon, discounts, distance,
 * isNear, image. Adding or moving a column therefore means changing all three places together.
 */
package com.brarovel.gotoshop.api.model.shop;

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

public final class ShopDaoHelper_Impl implements Shop.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Shop> __insertionAdapterOfShop;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ShopDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShop = new EntityInsertionAdapter<Shop>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a shop whose key already exists overwrites the stored row instead of
        // raising a constraint error.
        return "INSERT OR REPLACE INTO `Shop` (`id`,`name`,`categoriesId`,`urlIcon`,`discounts`,`distance`,`isNear`,`image`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shop value) {
        // Boxed and String fields bind SQL NULL when they are null, so a Shop with missing values
        // can still be stored, and Integer values go through bindLong.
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
        if (value.getCategoriesId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCategoriesId());
        }
        if (value.getUrlIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrlIcon());
        }
        if (value.getDiscounts() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDiscounts());
        }
        if (value.getDistance() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDistance());
        }
        // isNear is a primitive boolean and is stored as an integer, so true binds 1 and false
        // binds 0.
        final int _tmp;
        _tmp = value.isNear() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shop";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<Shop> shops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so if any row throws,
      // setTransactionSuccessful is skipped and none of the shops are kept.
      __insertionAdapterOfShop.insert(shops);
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
      // Handing the shared statement back in finally keeps it reusable after a failed delete.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Shop> getAll() {
    final String _sql = "SELECT * FROM shop";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once before the loop, and the lookup throws if the table
      // lacks the column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategoriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriesId");
      final int _cursorIndexOfUrlIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "urlIcon");
      final int _cursorIndexOfDiscounts = CursorUtil.getColumnIndexOrThrow(_cursor, "discounts");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfIsNear = CursorUtil.getColumnIndexOrThrow(_cursor, "isNear");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final List<Shop> _result = new ArrayList<Shop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Shop _item;
        final Integer _tmpId;
        // Integer columns are tested with isNull first, so a NULL id, categoriesId or discounts
        // comes back as null and not as 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpCategoriesId;
        if (_cursor.isNull(_cursorIndexOfCategoriesId)) {
          _tmpCategoriesId = null;
        } else {
          _tmpCategoriesId = _cursor.getInt(_cursorIndexOfCategoriesId);
        }
        final String _tmpUrlIcon;
        _tmpUrlIcon = _cursor.getString(_cursorIndexOfUrlIcon);
        final Integer _tmpDiscounts;
        if (_cursor.isNull(_cursorIndexOfDiscounts)) {
          _tmpDiscounts = null;
        } else {
          _tmpDiscounts = _cursor.getInt(_cursorIndexOfDiscounts);
        }
        final String _tmpDistance;
        _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
        final boolean _tmpIsNear;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNear);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false, matching how
        // the bind step stores it.
        _tmpIsNear = _tmp != 0;
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        // The arguments must stay in constructor order, because two Integer columns or two String
        // columns that are swapped would still compile.
        _item = new Shop(_tmpId,_tmpName,_tmpCategoriesId,_tmpUrlIcon,_tmpDiscounts,_tmpDistance,_tmpIsNear,_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
