/*
 * Stores Product rows in an SQLite table through Room and reads them back. The constructor builds
 * three statement holders on the shared RoomDatabase: an upsert that binds 22 columns, a delete
 * matched on id, and a delete of every row. insert, deleteProduct and deleteAll each run one of
 * these inside a transaction that commits only if the statement completes. getAll and
 * getAllFavorite run a SELECT, resolve each column index by name once, then build one Product per
 * cursor row, decoding image and shop-id columns through RoomConverters. Every public method first
 * asserts it is not running inside a suspending transaction.
 */
package com.brarovel.gotoshop.api.model.products;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brarovel.gotoshop.data.db.RoomConverters;

import java.util.ArrayList;
import java.util.List;

public final class ProductDaoHelper_Impl implements Product.DaoHelper {
  /**
   * Database that owns the connection and the transactions used by every method below.
   */
  private final RoomDatabase db;

  /**
   * Upsert adapter: because of INSERT OR REPLACE, a row that clashes with an existing key is
   * replaced instead of raising a conflict error.
   */
  private final EntityInsertionAdapter<Product> insertionAdapterOfProduct;

  /**
   * Deletion adapter that matches rows on the id column only, so no other field of the Product
   * passed in affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Product> deletionAdapterOfProduct;

  /**
   * Reusable statement for deleteAll; every acquire must be matched by a release so that later
   * calls can use it again.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public ProductDaoHelper_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfProduct = new EntityInsertionAdapter<Product>(db) {
      @Override
      public String createQuery() {
        // The column order fixes placeholder positions 1 to 22 used by bind, so adding or moving a
        // column means renumbering every bind index after it. The name `order` is quoted because
        // ORDER is an SQL keyword.
        return "INSERT OR REPLACE INTO `Product` (`id`,`color`,`comments`,`countPlus`,`countMinus`,`date`,`daysTitle`,`discountName`,`discountsId`,`image336`,`imagefull`,`liked`,`name`,`notAllAddr`,`noted`,`priceBefore`,`priceAfter`,`units`,`url`,`shopsIds`,`externalUrl`,`order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product value) {
        stmt.bindLong(1, value.getId());
        // bindLong takes a primitive, so unboxing a null Integer here would throw a
        // NullPointerException; SQL NULL is written instead.
        if (value.getColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColor());
        }
        // comments, countPlus and countMinus have no null branch and are written as the getters
        // return them.
        stmt.bindLong(3, value.getComments());
        stmt.bindLong(4, value.getCountPlus());
        stmt.bindLong(5, value.getCountMinus());
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getDaysTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDaysTitle());
        }
        if (value.getDiscountName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDiscountName());
        }
        if (value.getDiscountsId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDiscountsId());
        }
        // The image object is serialized to text by RoomConverters; if the converter yields null,
        // the column is stored as SQL NULL.
        final String _tmp = RoomConverters.imageFullToString(value.getImage336());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1 = RoomConverters.imageFullToString(value.getImagefull());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        stmt.bindLong(12, value.getLiked());
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        if (value.getNotAllAddr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getNotAllAddr());
        }
        if (value.getNoted() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getNoted());
        }
        if (value.getPriceBefore() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPriceBefore());
        }
        if (value.getPriceAfter() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPriceAfter());
        }
        if (value.getUnits() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUnits());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUrl());
        }
        // The whole list of shop ids is stored as a single string column and is parsed back with
        // stringToIntList when read.
        final String _tmp_2 = RoomConverters.intListToString(value.getShopsIds());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        if (value.getExternalUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExternalUrl());
        }
        // order is the last placeholder, number 22, matching the final column in the INSERT.
        stmt.bindLong(22, value.getOrder());
      }
    };
    this.deletionAdapterOfProduct = new EntityDeletionOrUpdateAdapter<Product>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Product` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Product value) {
        // Only the id is bound, which matches the single placeholder in the DELETE.
        stmt.bindLong(1, value.getId());
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase product names the same table as
        // `Product` above.
        final String _query = "DELETE FROM product";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<Product> products) {
    // Throws if called from inside a coroutine-suspending transaction, where this blocking code
    // could not join it safely.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfProduct.insert(products);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteProduct(final Product product) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapterOfProduct.handle(product);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally, so it
    // returns to the holder even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // The count of deleted rows is returned here but is not used.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Product> getAll() {
    final String _sql = "SELECT * FROM product";
    // Zero arguments because the SQL has no placeholders; the pooled query object goes back to the
    // pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indexes are resolved once, before the loop; getColumnIndexOrThrow fails immediately if the
      // table lacks any of these columns, instead of failing partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfCountPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "countPlus");
      final int _cursorIndexOfCountMinus = CursorUtil.getColumnIndexOrThrow(_cursor, "countMinus");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDaysTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "daysTitle");
      final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
      final int _cursorIndexOfDiscountsId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountsId");
      final int _cursorIndexOfImage336 = CursorUtil.getColumnIndexOrThrow(_cursor, "image336");
      final int _cursorIndexOfImagefull = CursorUtil.getColumnIndexOrThrow(_cursor, "imagefull");
      final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNotAllAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllAddr");
      final int _cursorIndexOfNoted = CursorUtil.getColumnIndexOrThrow(_cursor, "noted");
      final int _cursorIndexOfPriceBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore");
      final int _cursorIndexOfPriceAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "priceAfter");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfShopsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "shopsIds");
      final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      // Presizes the list to the row count so adding rows never forces it to grow.
      final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Product _item;
        _item = new Product();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Integer _tmpColor;
        // isNull is checked first so that SQL NULL stays null in the Integer field instead of
        // turning into a number from getInt.
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final int _tmpCountPlus;
        _tmpCountPlus = _cursor.getInt(_cursorIndexOfCountPlus);
        _item.setCountPlus(_tmpCountPlus);
        final int _tmpCountMinus;
        _tmpCountMinus = _cursor.getInt(_cursorIndexOfCountMinus);
        _item.setCountMinus(_tmpCountMinus);
        final String _tmpDate;
        // String columns need no null branch because getString returns null for a NULL column, and
        // the setter receives it unchanged.
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpDaysTitle;
        _tmpDaysTitle = _cursor.getString(_cursorIndexOfDaysTitle);
        _item.setDaysTitle(_tmpDaysTitle);
        final String _tmpDiscountName;
        _tmpDiscountName = _cursor.getString(_cursorIndexOfDiscountName);
        _item.setDiscountName(_tmpDiscountName);
        final Integer _tmpDiscountsId;
        if (_cursor.isNull(_cursorIndexOfDiscountsId)) {
          _tmpDiscountsId = null;
        } else {
          _tmpDiscountsId = _cursor.getInt(_cursorIndexOfDiscountsId);
        }
        _item.setDiscountsId(_tmpDiscountsId);
        final ImageFull _tmpImage336;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfImage336);
        // The stored text, which may be null, is turned back into an ImageFull by the reverse of
        // the converter used in bind.
        _tmpImage336 = RoomConverters.stringToImageFull(_tmp);
        _item.setImage336(_tmpImage336);
        final ImageFull _tmpImagefull;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImagefull);
        _tmpImagefull = RoomConverters.stringToImageFull(_tmp_1);
        _item.setImagefull(_tmpImagefull);
        final int _tmpLiked;
        _tmpLiked = _cursor.getInt(_cursorIndexOfLiked);
        _item.setLiked(_tmpLiked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpNotAllAddr;
        if (_cursor.isNull(_cursorIndexOfNotAllAddr)) {
          _tmpNotAllAddr = null;
        } else {
          _tmpNotAllAddr = _cursor.getInt(_cursorIndexOfNotAllAddr);
        }
        _item.setNotAllAddr(_tmpNotAllAddr);
        final Integer _tmpNoted;
        if (_cursor.isNull(_cursorIndexOfNoted)) {
          _tmpNoted = null;
        } else {
          _tmpNoted = _cursor.getInt(_cursorIndexOfNoted);
        }
        _item.setNoted(_tmpNoted);
        final String _tmpPriceBefore;
        _tmpPriceBefore = _cursor.getString(_cursorIndexOfPriceBefore);
        _item.setPriceBefore(_tmpPriceBefore);
        final String _tmpPriceAfter;
        _tmpPriceAfter = _cursor.getString(_cursorIndexOfPriceAfter);
        _item.setPriceAfter(_tmpPriceAfter);
        final String _tmpUnits;
        _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
        _item.setUnits(_tmpUnits);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final List<Integer> _tmpShopsIds;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfShopsIds);
        // Rebuilds the shop-id list from the single string column written by intListToString.
        _tmpShopsIds = RoomConverters.stringToIntList(_tmp_2);
        _item.setShopsIds(_tmpShopsIds);
        final String _tmpExternalUrl;
        _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
        _item.setExternalUrl(_tmpExternalUrl);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool on every path, including exceptions
      // thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Product> getAllFavorite() {
    // A NULL noted never equals 1, so such rows are excluded along with all other values.
    final String _sql = "SELECT * FROM product WHERE noted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfCountPlus = CursorUtil.getColumnIndexOrThrow(_cursor, "countPlus");
      final int _cursorIndexOfCountMinus = CursorUtil.getColumnIndexOrThrow(_cursor, "countMinus");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDaysTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "daysTitle");
      final int _cursorIndexOfDiscountName = CursorUtil.getColumnIndexOrThrow(_cursor, "discountName");
      final int _cursorIndexOfDiscountsId = CursorUtil.getColumnIndexOrThrow(_cursor, "discountsId");
      final int _cursorIndexOfImage336 = CursorUtil.getColumnIndexOrThrow(_cursor, "image336");
      final int _cursorIndexOfImagefull = CursorUtil.getColumnIndexOrThrow(_cursor, "imagefull");
      final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNotAllAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "notAllAddr");
      final int _cursorIndexOfNoted = CursorUtil.getColumnIndexOrThrow(_cursor, "noted");
      final int _cursorIndexOfPriceBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBefore");
      final int _cursorIndexOfPriceAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "priceAfter");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfShopsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "shopsIds");
      final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "externalUrl");
      // Column lookups mirror getAll; a renamed column must be changed in both places.
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<Product> _result = new ArrayList<Product>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Product _item;
        _item = new Product();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Integer _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        }
        _item.setColor(_tmpColor);
        final int _tmpComments;
        _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final int _tmpCountPlus;
        _tmpCountPlus = _cursor.getInt(_cursorIndexOfCountPlus);
        _item.setCountPlus(_tmpCountPlus);
        final int _tmpCountMinus;
        _tmpCountMinus = _cursor.getInt(_cursorIndexOfCountMinus);
        _item.setCountMinus(_tmpCountMinus);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpDaysTitle;
        _tmpDaysTitle = _cursor.getString(_cursorIndexOfDaysTitle);
        _item.setDaysTitle(_tmpDaysTitle);
        final String _tmpDiscountName;
        _tmpDiscountName = _cursor.getString(_cursorIndexOfDiscountName);
        _item.setDiscountName(_tmpDiscountName);
        final Integer _tmpDiscountsId;
        if (_cursor.isNull(_cursorIndexOfDiscountsId)) {
          _tmpDiscountsId = null;
        } else {
          _tmpDiscountsId = _cursor.getInt(_cursorIndexOfDiscountsId);
        }
        _item.setDiscountsId(_tmpDiscountsId);
        final ImageFull _tmpImage336;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfImage336);
        _tmpImage336 = RoomConverters.stringToImageFull(_tmp);
        _item.setImage336(_tmpImage336);
        final ImageFull _tmpImagefull;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImagefull);
        _tmpImagefull = RoomConverters.stringToImageFull(_tmp_1);
        _item.setImagefull(_tmpImagefull);
        final int _tmpLiked;
        _tmpLiked = _cursor.getInt(_cursorIndexOfLiked);
        _item.setLiked(_tmpLiked);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final Integer _tmpNotAllAddr;
        if (_cursor.isNull(_cursorIndexOfNotAllAddr)) {
          _tmpNotAllAddr = null;
        } else {
          _tmpNotAllAddr = _cursor.getInt(_cursorIndexOfNotAllAddr);
        }
        _item.setNotAllAddr(_tmpNotAllAddr);
        final Integer _tmpNoted;
        if (_cursor.isNull(_cursorIndexOfNoted)) {
          _tmpNoted = null;
        } else {
          _tmpNoted = _cursor.getInt(_cursorIndexOfNoted);
        }
        _item.setNoted(_tmpNoted);
        final String _tmpPriceBefore;
        _tmpPriceBefore = _cursor.getString(_cursorIndexOfPriceBefore);
        _item.setPriceBefore(_tmpPriceBefore);
        final String _tmpPriceAfter;
        _tmpPriceAfter = _cursor.getString(_cursorIndexOfPriceAfter);
        _item.setPriceAfter(_tmpPriceAfter);
        final String _tmpUnits;
        _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
        _item.setUnits(_tmpUnits);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final List<Integer> _tmpShopsIds;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfShopsIds);
        _tmpShopsIds = RoomConverters.stringToIntList(_tmp_2);
        _item.setShopsIds(_tmpShopsIds);
        final String _tmpExternalUrl;
        _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
        _item.setExternalUrl(_tmpExternalUrl);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpOrder);
        _result.add(_item);
      }
      // An empty list is returned when no row has noted = 1.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
