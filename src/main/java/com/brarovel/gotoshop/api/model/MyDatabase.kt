/*
 * Declares the Room database: seven entity tables at schema version 6, with one DAO accessor per
 * entity and one migration for each step from 1 to 6. Room runs the registered migrations one
 * after another, so a database at version 3 goes through 3→4, 4→5 and 5→6 when it opens. After
 * migrating, Room checks each table against its entity, so any SQL here must match the entity's
 * columns, types and nullability. exportSchema = false means no schema file is written at build
 * time.
 */
package com.brarovel.gotoshop.api.model

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.category.Category
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.user.UserWrapper

@Database(
    entities = [
        UserWrapper::class,
        Category::class,
        Product::class,
        BonusCard::class,
        Shop::class,
        City::class,
        Settings::class
    ], version = 6, exportSchema = false
)
abstract class MyDatabase : RoomDatabase() {
    abstract fun userDao(): UserWrapper.DaoHelper
    abstract fun settingDao(): Settings.DaoHelper
    abstract fun categoryDao(): Category.DaoHelper
    abstract fun productDao(): Product.DaoHelper
    abstract fun bonusCardDao(): BonusCard.DaoHelper
    abstract fun shopDao(): Shop.DaoHelper
    abstract fun cityDao(): City.DaoHelper

    companion object {
        /**
         * This is the file name on disk; a different name opens a separate, empty database instead
         * of migrating the existing one.
         */
        const val DATABASE_NAME = "go_to_shop_db_222"

        @JvmField
        var MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Category gets its order column only in the 2→3 step, so this table starts
                // without it.
                database.execSQL("CREATE TABLE `Category` (`id` INTEGER, `name` TEXT, `discounts` INTEGER, PRIMARY KEY(`id`))")
            }
        }

        @JvmField
        var MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite needs a default to add a NOT NULL column, and existing rows get order =
                // 0.
                database.execSQL("ALTER TABLE `Category` ADD `order` INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        var MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Product` ADD `order` INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        var MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The statement is split over two literals joined with +; every column is
                // nullable, including the id key.
                database.execSQL("CREATE TABLE `BonusCard` (`id` INTEGER NULL, `number` TEXT NULL, `photo_back` TEXT NULL, `photo_front` TEXT NULL, `card_shop_id` TEXT NULL, `card_shop_name` TEXT " +
                        "NULL, `notes` TEXT NULL, `barcode_type` TEXT NULL,PRIMARY KEY(`id`))")
            }
        }
        @JvmField
        var MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No default is given, so shops that already exist get NULL for image.
                database.execSQL("ALTER TABLE `Shop` ADD `image` TEXT")
            }
        }
    }
}
