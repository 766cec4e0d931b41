/*
 * Opens the app's SQLite file through Room, creating or checking its seven tables, and hands out
 * one data-access helper per table. createOpenHelper puts an anonymous RoomOpenHelper.Delegate
 * into the open-helper configuration. A new file runs createAllTables and then onCreate, and an
 * upgraded file runs its migrations after onPreMigrate and must then pass onValidateSchema. Every
 * open ends in onOpen, which stores the connection and starts invalidation tracking. TABLES is
 * shared by dropAllTables, clearAllTables and the invalidation tracker, so a new table has to
 * appear there as well as in createAllTables and the expected list.
 */
package com.brarovel.gotoshop.api.model;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.api.model.setting.SettingsDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.model.user.UserWrapperDaoHelper_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The Room implementation of MyDatabase that Room.databaseBuilder loads by name. The schema of
 * version 6 is what the migrations 1 to 6 leave, so an upgraded file passes the schema check.
 */
public final class MyDatabase_Impl extends MyDatabase {
  /**
   * Handed to the Delegate; a file stored under a lower version is upgraded through the migrations
   * before use, so raising this number needs a matching migration path.
   */
  private static final int VERSION = 6;

  /**
   * md5 of the seven CREATE TABLE statements below; Room refuses a file stored under another hash.
   */
  private static final String IDENTITY_HASH = "884298298e245f4e8506f810a8115d04";

  /**
   * Names are spliced into DROP and DELETE statements and watched by the invalidation tracker, so
   * each must match a CREATE TABLE name exactly.
   */
  private static final String[] TABLES = {"UserWrapper", "Category", "Product", "BonusCard", "Shop", "City", "Settings"};

  /**
   * Each helper field stays null until its getter first runs; volatile lets the unlocked first
   * read in the getter see a fully built helper.
   */
  private volatile UserWrapper.DaoHelper _userWrapperDaoHelper;

  private volatile Settings.DaoHelper _settingsDaoHelper;

  private volatile Category.DaoHelper _categoryDaoHelper;

  private volatile Product.DaoHelper _productDaoHelper;

  private volatile BonusCard.DaoHelper _bonusCardDaoHelper;

  private volatile Shop.DaoHelper _shopDaoHelper;

  private volatile City.DaoHelper _cityDaoHelper;

  /**
   * Room calls this once while building the database; config supplies the file name, the callbacks
   * and the factory for the real SQLite helper.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares the hash stored in room_master_table with the two IDENTITY_HASH
    // arguments passed below and refuses to open on a mismatch; both arguments carry the same
    // value.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is NOT NULL here, so a user row must carry its own id; the nullable INTEGER keys of
        // Category, BonusCard and Shop let SQLite assign one when null is inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserWrapper` (`id` INTEGER NOT NULL, `accessToken` TEXT, `tokenType` TEXT, `user_userId` INTEGER, `user_name` TEXT, `user_email` TEXT, `user_photoUrl` TEXT, PRIMARY KEY(`id`))");
        // DEFAULT 0 only fills `order` for a statement that leaves the column out; the Category
        // insert always binds it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER, `name` TEXT, `discounts` INTEGER, `order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        // Column names, affinities, NOT NULL flags and key positions here must agree one for one
        // with the Product entry in onValidateSchema, or an upgraded file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER NOT NULL, `color` INTEGER, `comments` INTEGER NOT NULL, `countPlus` INTEGER NOT NULL, `countMinus` INTEGER NOT NULL, `date` TEXT, `daysTitle` TEXT, `discountName` TEXT, `discountsId` INTEGER, `image336` TEXT, `imagefull` TEXT, `liked` INTEGER NOT NULL, `name` TEXT, `notAllAddr` INTEGER, `noted` INTEGER, `priceBefore` TEXT, `priceAfter` TEXT, `units` TEXT, `url` TEXT, `shopsIds` TEXT, `externalUrl` TEXT, `order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BonusCard` (`id` INTEGER, `number` TEXT, `photo_back` TEXT, `photo_front` TEXT, `card_shop_id` TEXT, `card_shop_name` TEXT, `notes` TEXT, `barcode_type` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Shop` (`id` INTEGER, `name` TEXT, `categoriesId` INTEGER, `urlIcon` TEXT, `discounts` INTEGER, `distance` TEXT, `isNear` INTEGER NOT NULL, `image` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `City` (`id` INTEGER NOT NULL, `name` TEXT, `name2` TEXT, `name3` TEXT, `state` TEXT, `region` TEXT, `latitude` REAL, `longitude` REAL, `diff` TEXT, PRIMARY KEY(`id`))");
        // The only column is also the key, so two Settings rows can differ only in their
        // commentsGuest value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`commentsGuest` INTEGER NOT NULL, PRIMARY KEY(`commentsGuest`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the hash in the fixed row that RoomOpenHelper reads back on every later open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // No table declares a foreign key, so the order of the drops does not matter.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // The callback list is read once into a local so the null check and the loop see the same
        // list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks are told after the drops, when the old data is already gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the tracker set up on it before any onOpen callback runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's full-text sync triggers before a migration alters tables; no table here
        // is a full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Compares each table with the entity it stores: column names, type affinities, NOT NULL
       * and primary keys. Default values are not compared.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // In column(), true means NOT NULL, and the last number is the position in the primary
        // key, 0 meaning outside it. For example, Category's ("id", "INTEGER", false, 1) matches
        // the nullable INTEGER key that createAllTables declares.
        final TableInfo[] _expected = {
            table("UserWrapper",
                column("id", "INTEGER", true, 1),
                column("accessToken", "TEXT", false, 0),
                column("tokenType", "TEXT", false, 0),
                column("user_userId", "INTEGER", false, 0),
                column("user_name", "TEXT", false, 0),
                column("user_email", "TEXT", false, 0),
                column("user_photoUrl", "TEXT", false, 0)),
            table("Category",
                column("id", "INTEGER", false, 1),
                column("name", "TEXT", false, 0),
                column("discounts", "INTEGER", false, 0),
                column("order", "INTEGER", true, 0)),
            table("Product",
                column("id", "INTEGER", true, 1),
                column("color", "INTEGER", false, 0),
                column("comments", "INTEGER", true, 0),
                column("countPlus", "INTEGER", true, 0),
                column("countMinus", "INTEGER", true, 0),
                column("date", "TEXT", false, 0),
                column("daysTitle", "TEXT", false, 0),
                column("discountName", "TEXT", false, 0),
                column("discountsId", "INTEGER", false, 0),
                column("image336", "TEXT", false, 0),
                column("imagefull", "TEXT", false, 0),
                column("liked", "INTEGER", true, 0),
                column("name", "TEXT", false, 0),
                column("notAllAddr", "INTEGER", false, 0),
                column("noted", "INTEGER", false, 0),
                column("priceBefore", "TEXT", false, 0),
                column("priceAfter", "TEXT", false, 0),
                column("units", "TEXT", false, 0),
                column("url", "TEXT", false, 0),
                column("shopsIds", "TEXT", false, 0),
                column("externalUrl", "TEXT", false, 0),
                column("order", "INTEGER", true, 0)),
            table("BonusCard",
                column("id", "INTEGER", false, 1),
                column("number", "TEXT", false, 0),
                column("photo_back", "TEXT", false, 0),
                column("photo_front", "TEXT", false, 0),
                column("card_shop_id", "TEXT", false, 0),
                column("card_shop_name", "TEXT", false, 0),
                column("notes", "TEXT", false, 0),
                column("barcode_type", "TEXT", false, 0)),
            table("Shop",
                column("id", "INTEGER", false, 1),
                column("name", "TEXT", false, 0),
                column("categoriesId", "INTEGER", false, 0),
                column("urlIcon", "TEXT", false, 0),
                column("discounts", "INTEGER", false, 0),
                column("distance", "TEXT", false, 0),
                column("isNear", "INTEGER", true, 0),
                column("image", "TEXT", false, 0)),
            table("City",
                column("id", "INTEGER", true, 1),
                column("name", "TEXT", false, 0),
                column("name2", "TEXT", false, 0),
                column("name3", "TEXT", false, 0),
                column("state", "TEXT", false, 0),
                column("region", "TEXT", false, 0),
                column("latitude", "REAL", false, 0),
                column("longitude", "REAL", false, 0),
                column("diff", "TEXT", false, 0)),
            table("Settings",
                column("commentsGuest", "INTEGER", true, 1))
        };
        // Only the seven listed tables are read back; room_master_table is not checked, and a
        // missing or extra column in a listed table makes the two TableInfo values unequal.
        for (TableInfo _info : _expected) {
          final TableInfo _existing = TableInfo.read(db, _info.name);
          if (!_info.equals(_existing)) {
            // Stops at the first table that differs; RoomOpenHelper turns a false result into an
            // exception carrying this text, so the open fails.
            return new RoomOpenHelper.ValidationResult(false, _info.name + "\n Expected:\n" + _info
                    + "\n Found:\n" + _existing);
          }
        }
        // A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Room opens a null config.name as an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * The type string is the declared SQL type from which TableInfo.Column works out the affinity;
   * the default value is passed as null.
   */
  private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
    return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
  }

  /**
   * Columns are keyed by name, so two columns given the same name would leave only the last one in
   * the map.
   */
  private static TableInfo table(String name, TableInfo.Column... columns) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
    for (TableInfo.Column _column : columns) {
      _columns.put(_column.name, _column);
    }
    // Empty foreign-key and index sets, since none of the CREATE statements declares either.
    return new TableInfo(name, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so the tracker watches just the names in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction, so a failing delete rolls the others back and
      // leaves every table as it was.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended, writing the log back into the main
      // file. VACUUM is skipped while an outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserWrapper.DaoHelper userDao() {
    // Fast path: once built, the helper is returned without taking the lock.
    if (_userWrapperDaoHelper != null) {
      return _userWrapperDaoHelper;
    }
    // The second null check inside the lock stops two threads that both saw null from building two
    // helpers: the second one to enter finds the first one's instance.
    synchronized (this) {
      if (_userWrapperDaoHelper == null) {
        _userWrapperDaoHelper = new UserWrapperDaoHelper_Impl(this);
      }
      return _userWrapperDaoHelper;
    }
  }

  /**
   * Same lazy, locked, build-once scheme as userDao, over its own field.
   */
  @Override
  public Settings.DaoHelper settingDao() {
    if (_settingsDaoHelper != null) {
      return _settingsDaoHelper;
    }
    synchronized (this) {
      if (_settingsDaoHelper == null) {
        _settingsDaoHelper = new SettingsDaoHelper_Impl(this);
      }
      return _settingsDaoHelper;
    }
  }

  @Override
  public Category.DaoHelper categoryDao() {
    if (_categoryDaoHelper != null) {
      return _categoryDaoHelper;
    }
    synchronized (this) {
      if (_categoryDaoHelper == null) {
        _categoryDaoHelper = new CategoryDaoHelper_Impl(this);
      }
      return _categoryDaoHelper;
    }
  }

  @Override
  public Product.DaoHelper productDao() {
    if (_productDaoHelper != null) {
      return _productDaoHelper;
    }
    synchronized (this) {
      if (_productDaoHelper == null) {
        _productDaoHelper = new ProductDaoHelper_Impl(this);
      }
      return _productDaoHelper;
    }
  }

  @Override
  public BonusCard.DaoHelper bonusCardDao() {
    if (_bonusCardDaoHelper != null) {
      return _bonusCardDaoHelper;
    }
    synchronized (this) {
      if (_bonusCardDaoHelper == null) {
        _bonusCardDaoHelper = new BonusCardDaoHelper_Impl(this);
      }
      return _bonusCardDaoHelper;
    }
  }

  @Override
  public Shop.DaoHelper shopDao() {
    if (_shopDaoHelper != null) {
      return _shopDaoHelper;
    }
    synchronized (this) {
      if (_shopDaoHelper == null) {
        _shopDaoHelper = new ShopDaoHelper_Impl(this);
      }
      return _shopDaoHelper;
    }
  }

  /**
   * Same build-once scheme; every DAO getter locks on this database object.
   */
  @Override
  public City.DaoHelper cityDao() {
    if (_cityDaoHelper != null) {
      return _cityDaoHelper;
    }
    synchronized (this) {
      if (_cityDaoHelper == null) {
        _cityDaoHelper = new CityDaoHelper_Impl(this);
      }
      return _cityDaoHelper;
    }
  }
}
