/*
 * Reads and writes rows of the BonusCard table through Room. The constructor builds the insert,
 * delete and update adapters and the shared delete-all statement once; the insert and update
 * adapters bind rows through bindCard and bindId, and the delete adapter through bindId alone.
 * Each write runs in its own transaction. Both reads go through query, which turns every cursor
 * row into a BonusCard and then closes the cursor and releases the statement.
 */
package com.brarovel.gotoshop.api.model.bonus_cards;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * Room access for the BonusCard table. Cards are matched by id for delete and update.
 */
public final class BonusCardDaoHelper_Impl implements BonusCard.DaoHelper {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BonusCard> __insertionAdapterOfBonusCard;

  private final EntityDeletionOrUpdateAdapter<BonusCard> __deletionAdapterOfBonusCard;

  private final EntityDeletionOrUpdateAdapter<BonusCard> __updateAdapterOfBonusCard;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BonusCardDaoHelper_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a card whose id already exists replaces that row, and a card with a null
    // id gets a new id from SQLite because `id` is an INTEGER key.
    this.__insertionAdapterOfBonusCard = new EntityInsertionAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BonusCard` (`id`,`number`,`photo_back`,`photo_front`,`card_shop_id`,`card_shop_name`,`notes`,`barcode_type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        bindCard(stmt, value);
      }
    };
    // A card whose id is null binds NULL, and `id` = NULL is never true in SQL, so such a card
    // deletes nothing.
    this.__deletionAdapterOfBonusCard = new EntityDeletionOrUpdateAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BonusCard` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        bindId(stmt, 1, value);
      }
    };
    // UPDATE OR ABORT: a constraint failure stops the statement with an exception and leaves the
    // row unchanged. Binding the same id at 1 and 9 keeps the key as it was.
    this.__updateAdapterOfBonusCard = new EntityDeletionOrUpdateAdapter<BonusCard>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 are the new values; 9 is the id of the row to change.
        return "UPDATE OR ABORT `BonusCard` SET `id` = ?,`number` = ?,`photo_back` = ?,`photo_front` = ?,`card_shop_id` = ?,`card_shop_name` = ?,`notes` = ?,`barcode_type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BonusCard value) {
        bindCard(stmt, value);
        bindId(stmt, 9, value);
      }
    };
    // The statement is shared and reused across calls; callers must acquire and release it around
    // each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bonusCard";
        return _query;
      }
    };
  }

  /**
   * Null goes in as SQL NULL; otherwise the Integer is unboxed and bound as a long.
   */
  private static void bindId(SupportSQLiteStatement stmt, int index, BonusCard value) {
    if (value.getId() == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value.getId());
    }
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Binds the eight columns in table order to placeholders 1 to 8.
   */
  private static void bindCard(SupportSQLiteStatement stmt, BonusCard value) {
    // The binding order must follow the column order of the INSERT and UPDATE statements, or
    // values land in the wrong columns.
    bindId(stmt, 1, value);
    bindText(stmt, 2, value.getNumber());
    bindText(stmt, 3, value.getPhotoBack());
    bindText(stmt, 4, value.getPhotoFront());
    bindText(stmt, 5, value.getCardShopId());
    bindText(stmt, 6, value.getCardShopName());
    bindText(stmt, 7, value.getNotes());
    bindText(stmt, 8, value.getBarcodeType());
  }

  @Override
  public void insert(List<BonusCard> cards) {
    // Room's check that this blocking call is not made from inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: one failing card rolls back all of them, and
      // an empty list commits nothing.
      __insertionAdapterOfBonusCard.insert(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BonusCard model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting an unknown card is silent.
      __deletionAdapterOfBonusCard.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 0 when no card has this id.
   */
  @Override
  public int updateCard(BonusCard card) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the UPDATE changed: 1 for a matching id, and 0 for an
      // unknown or null id.
      _total += __updateAdapterOfBonusCard.handle(card);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released only after it ends, even
    // when the delete throws.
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

  /**
   * Returns an ArrayList, which the card list screen relies on.
   */
  @Override
  public List<BonusCard> getAll() {
    final String _sql = "SELECT * FROM bonusCard";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public BonusCard getCard(int id) {
    final String _sql = "SELECT * FROM bonusCard WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The int id is widened to long for binding.
    _statement.bindLong(1, id);
    final List<BonusCard> _cards = query(_statement);
    // The id is the key, so at most one row comes back; no row gives null.
    return _cards.isEmpty() ? null : _cards.get(0);
  }

  private ArrayList<BonusCard> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws IllegalArgumentException if the column is missing from the result, so a renamed
      // column fails here rather than reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfPhotoBack = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_back");
      final int _cursorIndexOfPhotoFront = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_front");
      final int _cursorIndexOfCardShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_id");
      final int _cursorIndexOfCardShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_shop_name");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfBarcodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_type");
      final ArrayList<BonusCard> _result = new ArrayList<BonusCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _tmpId;
        // getInt cannot return null, so a NULL id is tested first to keep it null instead of a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        // getString already returns null for NULL text, so the text columns need no separate test.
        _result.add(new BonusCard(_tmpId,
            _cursor.getString(_cursorIndexOfNumber),
            _cursor.getString(_cursorIndexOfPhotoBack),
            _cursor.getString(_cursorIndexOfPhotoFront),
            _cursor.getString(_cursorIndexOfCardShopId),
            _cursor.getString(_cursorIndexOfCardShopName),
            _cursor.getString(_cursorIndexOfNotes),
            _cursor.getString(_cursorIndexOfBarcodeType)));
      }
      return _result;
    } finally {
      // Runs even when mapping throws; after release, the statement goes back to Room and must not
      // be used again.
      _cursor.close();
      _statement.release();
    }
  }
}
