/*
 * Reads, bulk-replaces and clears the City table through Room. The constructor prepares two
 * reusable statements: an insert that binds nine City columns in a fixed order, and a delete of
 * every row. insert and deleteAll run their statement inside a transaction that is committed only
 * if no exception is thrown. getAll runs a pooled SELECT and rebuilds each cursor row into a City.
 * Every method first asserts it is not inside a suspending transaction before touching the
 * database.
 */
package com.brarovel.gotoshop.api.model.cities;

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
 * Room access for the City table. The current flag is not stored, so cities read back start with
 * false.
 */
public final class CityDaoHelper_Impl implements City.DaoHelper {
  private final RoomDatabase __db;

  /**
   * Binds each City of a list to the compiled INSERT in turn; only insert uses it.
   */
  private final EntityInsertionAdapter<City> __insertionAdapterOfCity;

  /**
   * One compiled DELETE that deleteAll reuses. It must be released after each use so the next call
   * can take it back instead of compiling a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CityDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCity = new EntityInsertionAdapter<City>(__db) {
      @Override
      public String createQuery() {
        // bind fills the nine placeholders by position. The column list here and the bind indices
        // 1 to 9 must stay in the same order.
        return "INSERT OR REPLACE INTO `City` (`id`,`name`,`name2`,`name3`,`state`,`region`,`latitude`,`longitude`,`diff`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, City value) {
        // Index 1 is the id, bound as a long. Each nullable field after it binds SQL NULL when
        // absent, because bindString and bindDouble take no null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getName2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName2());
        }
        if (value.getName3() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName3());
        }
        if (value.getState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getState());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRegion());
        }
        // Latitude and longitude are boxed Doubles. A null would fail when unboxed for bindDouble,
        // so an unknown position is stored as NULL instead.
        if (value.getLatitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLongitude());
        }
        if (value.getDiff() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDiff());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so "city" here reaches the same table as "City" in the
        // insert.
        final String _query = "DELETE FROM city";
        return _query;
      }
    };
  }

  /**
   * A null list inserts nothing. Rows with an existing id replace the stored ones.
   */
  @Override
  public void insert(List<City> cities) {
    // The null check comes before the transaction, so no transaction is opened for a null list. An
    // empty list still opens and commits an empty transaction.
    if (cities == null) return;
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the whole list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCity.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it returns to the shared slot even when the delete throws.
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
  public List<City> getAll() {
    final String _sql = "SELECT * FROM city";
    // A pooled query with zero bind arguments; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor and null gives no cancellation signal, so the cursor is
    // read directly and must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so SELECT * works whatever the table's column order is. A
      // missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfName2 = CursorUtil.getColumnIndexOrThrow(_cursor, "name2");
      final int _cursorIndexOfName3 = CursorUtil.getColumnIndexOrThrow(_cursor, "name3");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDiff = CursorUtil.getColumnIndexOrThrow(_cursor, "diff");
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<City> _result = new ArrayList<City>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final City _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpName2;
        _tmpName2 = _cursor.getString(_cursorIndexOfName2);
        final String _tmpName3;
        _tmpName3 = _cursor.getString(_cursorIndexOfName3);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        final Double _tmpLatitude;
        // Text columns are taken straight from getString, but the Double columns check isNull
        // first. That way a NULL position comes back as null rather than whatever getDouble yields
        // for NULL.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final String _tmpDiff;
        _tmpDiff = _cursor.getString(_cursorIndexOfDiff);
        // Arguments go by position in column order. A reordered City constructor would silently
        // swap same-typed values such as the three names.
        _item = new City(_tmpId,_tmpName,_tmpName2,_tmpName3,_tmpState,_tmpRegion,_tmpLatitude,_tmpLongitude,_tmpDiff);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a column lookup or row read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
