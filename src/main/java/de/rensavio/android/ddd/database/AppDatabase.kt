/*
 * Defines the Room database over five entity tables, builds one shared instance of it, and holds
 * the schema migrations that bring older database files up to version 10. getInstance reads a lazy
 * value whose initializer, DatabaseInitializer, opens the file through Room with a creation
 * callback and the nine migration objects kept in the companion. When Room meets a file at an
 * older version, it chains these migrations from that version to 10, so each migrate body must
 * leave the tables, columns and indices the next step reads. Migration7To9 also reaches into the
 * app to queue background work, so App.instance must be set before the database is first opened.
 */
package de.rensavio.android.ddd.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import app.dao.NotificationDao
import app.dao.ShoppingItemDao
import app.dao.ShoppingListDao
import app.dao.SuggestionItemDao
import app.dao.SuggestionListDao
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.entity.Notification
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.entity.SuggestionList
import de.rensavio.android.ddd.work.PushSuggestionsWork
import org.intellij.lang.annotations.Language
import util.InputUtils
import java.util.Date
import java.util.UUID

/**
 * Room compares each file's stored version with 10 and runs migrations to cover the gap, so
 * raising this number needs a matching migration. exportSchema lets Room write each version's
 * schema out as JSON.
 */
@Database(
    entities = [
        ShoppingList::class,
        ShoppingItem::class,
        SuggestionList::class,
        SuggestionItem::class,
        Notification::class,
    ],
    exportSchema = true,
    version = 10,
)
/**
 * Room consults Converter for any field type it cannot store directly. Room generates the concrete
 * subclass, which is why the class stays abstract.
 */
@TypeConverters(Converter::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates each DAO implementation; callers reach them through getInstance() rather than
     * building DAOs themselves.
     */
    abstract fun shoppingListDao(): ShoppingListDao
    abstract fun shoppingItemDao(): ShoppingItemDao
    abstract fun suggestionListDao(): SuggestionListDao
    abstract fun suggestionItemDao(): SuggestionItemDao
    abstract fun notificationDao(): NotificationDao

    /**
     * Adds db_id to catalog. SQLite fills it with NULL for every existing row, and nothing is
     * back-filled here.
     */
    class Migration1To2 : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            @Language("sql")
            val sql = "ALTER TABLE `catalog` ADD COLUMN `db_id` INTEGER"
            db.execSQL(sql)
        }
    }

    class Migration2To3 : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            @Language("sql")
            val sql1 = "ALTER TABLE `shopping_list_item` ADD COLUMN `is_done` INTEGER"
            db.execSQL(sql1)

            // Derives the new flag from date_done: a row with date_done 1700 gets is_done 1, while
            // a row with date_done 0 or NULL keeps is_done NULL, because this UPDATE does not
            // touch it.
            @Language("sql")
            val sql2 = "UPDATE `shopping_list_item` SET `is_done` = 1 WHERE `date_done` > 0"
            db.execSQL(sql2)
        }
    }

    /**
     * Adds amount and unit to shopping_list_item, then rebuilds the table so that hash carries a
     * UNIQUE constraint, which SQLite cannot add through ALTER TABLE.
     */
    @Suppress("ClassName", "PropertyName", "LocalVariableName", "FunctionName")
    class Migration3To4 : Migration(3, 4) {
        /**
         * Name constants for the version-3 item table, used by the first statements. The rebuild
         * statements sql7 and sql8 spell their column names out literally, so renaming a constant
         * here does not change them.
         */
        object shopping_list_item {
            const val _NAME_ = "shopping_list_item"

            const val COL__ID_ = "_id"
            const val COL__HASH_ = "hash"
            const val COL__NAME_ = "name"
            const val COL__DATE_CREATED_ = "date_created"
            const val COL__DATE_MODIFIED_ = "date_modified"
            const val COL__DATE_DELETED_ = "date_deleted"
            const val COL__DATE_DONE_ = "date_done"
            const val COL__IS_DONE_ = "is_done"
            const val COL__AMOUNT_ = "amount"
            const val COL__UNIT_ = "unit"
            const val COL__SHOPPING_LIST_ID_ = "shopping_list_id"
        }

        override fun migrate(db: SupportSQLiteDatabase) {
            // Update is_done: true for all already done items
            @Language("sql")
            val sql1 =
                "UPDATE `${shopping_list_item._NAME_}` SET `${shopping_list_item.COL__IS_DONE_}` = 1 WHERE `${shopping_list_item.COL__DATE_DONE_}` > 0"
            db.execSQL(sql1)

            // Add new columns
            @Language("sql")
            val sql2 =
                "ALTER TABLE `${shopping_list_item._NAME_}` ADD COLUMN `${shopping_list_item.COL__AMOUNT_}` REAL"
            db.execSQL(sql2)

            @Language("sql")
            val sql3 =
                "ALTER TABLE `${shopping_list_item._NAME_}` ADD COLUMN `${shopping_list_item.COL__UNIT_}` INTEGER"
            db.execSQL(sql3)

            // Set defaults for old items
            @Language("sql")
            val sql4 =
                "UPDATE `${shopping_list_item._NAME_}` SET `${shopping_list_item.COL__AMOUNT_}` = 1"
            // This UPDATE and the next have no WHERE clause, so every existing row gets amount 1
            // and unit 0. Unit 0 later becomes X in Migration7To9, because 0 has no entry in its
            // unit table.
            db.execSQL(sql4)

            @Language("sql")
            val sql5 =
                "UPDATE `${shopping_list_item._NAME_}` SET `${shopping_list_item.COL__UNIT_}` = 0"
            db.execSQL(sql5)

            // Recreate the table with a unique hash column
            @Language("sql")
            val sql6 =
                "ALTER TABLE `${shopping_list_item._NAME_}` RENAME TO `test_table`"
            @Language("sql")
            val sql7 =
                "CREATE TABLE `shopping_list_item` (`_id` INTEGER PRIMARY KEY, `hash` TEXT UNIQUE, `name` TEXT, `date_created` INTEGER, `date_modified` INTEGER, `date_deleted` INTEGER, `date_done` INTEGER, `is_done` INTEGER, `amount` REAL, `unit` INTEGER, `shopping_list_id` INTEGER)"
            @Language("sql")
            val sql8 =
                "INSERT INTO `shopping_list_item` (`_id`, `hash`, `name`, `date_created`, `date_modified`, `date_deleted`, `date_done`, `is_done`, `amount`, `unit`, `shopping_list_id`) SELECT `_id`, `hash`, `name`, `date_created`, `date_modified`, `date_deleted`, `date_done`, `is_done`, `amount`, `unit`, `shopping_list_id` FROM `test_table`"
            @Language("sql")
            val sql9 =
                "DROP TABLE `test_table`"

            // Order matters: the old table must be renamed before the new one can take its name,
            // and the copy must read test_table before it is dropped. The copy names every column,
            // _id included, so row ids are kept. If two old rows share a non-NULL hash, the INSERT
            // fails on the UNIQUE constraint and the migration throws; SQLite's UNIQUE allows any
            // number of NULL hashes.
            db.execSQL(sql6)
            db.execSQL(sql7)
            db.execSQL(sql8)
            db.execSQL(sql9)
        }
    }

    class Migration4To5 : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // sorted date to shopping list
            @Language("sql")
            val sql1 =
                "ALTER TABLE `shopping_list` ADD COLUMN `date_sorted` INTEGER"
            // date_sorted starts from each list's date_modified. Every item's position starts at
            // 0, so items have no distinct order until Migration9To10 renumbers them.
            db.execSQL(sql1)

            @Language("sql")
            val sql2 =
                "UPDATE `shopping_list` SET `date_sorted` = `date_modified`"
            db.execSQL(sql2)

            // position to shopping list item
            @Language("sql")
            val sql3 =
                "ALTER TABLE `shopping_list_item` ADD COLUMN `position` INTEGER"
            db.execSQL(sql3)

            @Language("sql")
            val sql4 =
                "UPDATE `shopping_list_item` SET `position` = 0"
            db.execSQL(sql4)
        }
    }

    class Migration5To6 : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Creates notification. Migration7To9 later drops this table without copying its rows
            // and recreates it with a different set of columns.
            @Language("sql")
            val sql =
                "CREATE TABLE `notification` (" +
                        "`_id` INTEGER PRIMARY KEY, " +
                        "`notification_id` INTEGER, " +
                        "`date_when` INTEGER, " +
                        "`hash` TEXT," +
                        "`num_new_items` INTEGER, " +
                        "`new_items` TEXT, " +
                        "`device_nickname` TEXT" +
                        ")"
            db.execSQL(sql)
        }
    }

    /**
     * ADD COLUMN leaves NULL in old rows, so the UPDATEs are what give every list and item
     * transfer_state PENDING and every list sync_sort 0. The NOT NULL columns that Migration7To9
     * creates later depend on these values.
     */
    class Migration6To7 : Migration(6, 7) {
        override fun migrate(db: SupportSQLiteDatabase) {
            @Language("sql")
            val sql1 =
                "ALTER TABLE `shopping_list` ADD COLUMN `transfer_state` TEXT"
            db.execSQL(sql1)

            @Language("sql")
            val sql2 =
                "UPDATE `shopping_list` SET `transfer_state` = 'PENDING'"
            db.execSQL(sql2)

            @Language("sql")
            val sql3 =
                "ALTER TABLE `shopping_list` ADD COLUMN `sync_sort` INTEGER"
            db.execSQL(sql3)

            @Language("sql")
            val sql4 =
                "UPDATE `shopping_list` SET `sync_sort` = 0"
            db.execSQL(sql4)

            @Language("sql")
            val sql5 =
                "ALTER TABLE `shopping_list_item` ADD COLUMN `transfer_state` TEXT"
            db.execSQL(sql5)

            @Language("sql")
            val sql6 =
                "UPDATE `shopping_list_item` SET `transfer_state` = 'PENDING'"
            db.execSQL(sql6)
        }
    }

    /**
     * Jumps two versions and is the only path for a version-7 file; files already at 8 use
     * Migration8To9 instead. It rebuilds shopping_list with an AUTOINCREMENT id and
     * normalized_name, moves shopping_list_item into a new shopping_item table with a foreign key
     * and text unit codes, creates the suggestion tables seeded from own catalog entries, replaces
     * notification, and finally queues a push of suggestions.
     */
    @Suppress("ClassName", "PropertyName", "LocalVariableName", "FunctionName")
    class Migration7To9 : Migration(7, 9) {
        /**
         * Target schema of the rebuilt list table; its id column replaces the old _id. After the
         * rename in step 4, these columns live under the name shopping_list.
         */
        @Suppress("PrivatePropertyName", "SpellCheckingInspection")
        object shopping_list_new {
            const val _NAME_ = "shopping_list_new"

            const val COL__ID_ = "id"
            const val COL__STATE_TRANSFER_ = "transfer_state"
            const val COL__HASH_ = "hash"
            const val COL__NAME_ = "name"
            const val COL__DATE_CREATED_ = "date_created"
            const val COL__DATE_MODIFIED_ = "date_modified"
            const val COL__DATE_DELETED_ = "date_deleted"
            const val COL__DATE_SORTED_ = "date_sorted"
            const val COL__SYNC_SORT_ = "sync_sort"
            const val COL__NORMALIZED_NAME_ = "normalized_name"
        }

        /**
         * Names for the new item table, which is created straight under its final name, so no
         * rename follows.
         */
        @Suppress("PrivatePropertyName", "SpellCheckingInspection")
        object shopping_item {
            const val _NAME_ = "shopping_item"

            const val COL__ID_ = "id"
            const val COL__SHOPPING_LIST_ID_ = "shopping_list_id"
            const val COL__STATE_TRANSFER_ = "transfer_state"
            const val COL__HASH_ = "hash"
            const val COL__NAME_ = "name"
            const val COL__DATE_CREATED_ = "date_created"
            const val COL__DATE_MODIFIED_ = "date_modified"
            const val COL__DATE_DELETED_ = "date_deleted"
            const val COL__DATE_DONE_ = "date_done"
            const val COL__IS_DONE_ = "is_done"
            const val COL__AMOUNT_ = "amount"
            const val COL__UNIT_ = "unit"
            const val COL__POSITION_ = "position"
            const val COL__NORMALIZED_NAME_ = "normalized_name"
        }

        /**
         * Names for the version-7 list table as the first copy loop reads it; _id is its old
         * primary key.
         */
        @Suppress("PrivatePropertyName", "SpellCheckingInspection")
        object shopping_list {
            const val _NAME_ = "shopping_list"

            const val COL__ID_ = "_id"
            const val COL__STATE_TRANSFER_ = "transfer_state"
            const val COL__HASH_ = "hash"
            const val COL__NAME_ = "name"
            const val COL__DATE_CREATED_ = "date_created"
            const val COL__DATE_MODIFIED_ = "date_modified"
            const val COL__DATE_DELETED_ = "date_deleted"
            const val COL__DATE_SORTED_ = "date_sorted"
            const val COL__SYNC_SORT_ = "sync_sort"
        }

        /**
         * Names for the version-7 item table, read by the second copy loop.
         */
        @Suppress("PrivatePropertyName", "SpellCheckingInspection")
        object shopping_list_item {
            const val _NAME_ = "shopping_list_item"

            const val COL__ID_ = "_id"
            const val COL__STATE_TRANSFER_ = "transfer_state"
            const val COL__HASH_ = "hash"
            const val COL__NAME_ = "name"
            const val COL__DATE_CREATED_ = "date_created"
            const val COL__DATE_MODIFIED_ = "date_modified"
            const val COL__DATE_DELETED_ = "date_deleted"
            const val COL__DATE_DONE_ = "date_done"
            const val COL__IS_DONE_ = "is_done"
            const val COL__AMOUNT_ = "amount"
            const val COL__UNIT_ = "unit"
            const val COL__SHOPPING_LIST_ID_ = "shopping_list_id"
            const val COL__POSITION_ = "position"
        }

        override fun migrate(db: SupportSQLiteDatabase) {
            // One timestamp is taken up front, so the default suggestion list and every copied
            // catalog item carry the same created_at and modified_at.
            val currentTime = Date().time

            // =============================================================================================
            // New Parent Table for the shopping list items relations.
            // Complete script to migrate shopping_list to shopping_list_new.
            // =============================================================================================
            // 1. Create a new intermediate table with the desired schema for the entity.
            @Language("sql")
            val sql_1 = "" +
                    "CREATE TABLE IF NOT EXISTS `${shopping_list_new._NAME_}` (" +
                    "`${shopping_list_new.COL__ID_}` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`${shopping_list_new.COL__STATE_TRANSFER_}` TEXT NOT NULL, " +
                    "`${shopping_list_new.COL__HASH_}` TEXT NOT NULL, " +
                    "`${shopping_list_new.COL__NAME_}` TEXT NOT NULL, " +
                    "`${shopping_list_new.COL__DATE_CREATED_}` INTEGER NOT NULL, " +
                    "`${shopping_list_new.COL__DATE_MODIFIED_}` INTEGER NOT NULL, " +
                    "`${shopping_list_new.COL__DATE_DELETED_}` INTEGER, " +
                    "`${shopping_list_new.COL__DATE_SORTED_}` INTEGER, " +
                    "`${shopping_list_new.COL__SYNC_SORT_}` INTEGER NOT NULL, " +
                    "`${shopping_list_new.COL__NORMALIZED_NAME_}` TEXT NOT NULL COLLATE NOCASE" +
                    ")"
            // transfer_state, hash and name are NOT NULL here, so an old row holding NULL in any
            // of them makes the insert in step 2 fail and the migration throw.
            db.execSQL(sql_1)

            // 2. Copy the data into the new table; a deletion date of 0 becomes NULL.
            run {
                // Rows are copied one by one in Kotlin rather than with INSERT ... SELECT, because
                // normalized_name must come from InputUtils.normalize, which SQL cannot call.
                val cursor = db.query("SELECT * FROM ${shopping_list._NAME_}")
                while (cursor.moveToNext()) {
                    // The old _id is inserted as the new id, so the shopping_list_id values in the
                    // item rows still point at the right list after the rename.
                    val id = cursor.getInt(cursor.getColumnIndexOrThrow(shopping_list.COL__ID_))
                    val transferState =
                        cursor.getString(cursor.getColumnIndexOrThrow(shopping_list.COL__STATE_TRANSFER_))
                    val hash = cursor.getString(cursor.getColumnIndexOrThrow(shopping_list.COL__HASH_))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(shopping_list.COL__NAME_))
                    val dateCreated =
                        cursor.getLong(cursor.getColumnIndexOrThrow(shopping_list.COL__DATE_CREATED_))
                    val dateModified =
                        cursor.getLong(cursor.getColumnIndexOrThrow(shopping_list.COL__DATE_MODIFIED_))
                    // Example: a list with date_deleted 0 is stored with date_deleted NULL, while
                    // 1650 stays 1650. date_sorted is copied without this step.
                    val dateDeleted =
                        cursor.getLong(cursor.getColumnIndexOrThrow(shopping_list.COL__DATE_DELETED_))
                            .let { if (it == 0L) null else it }
                    val dateSorted =
                        cursor.getLong(cursor.getColumnIndexOrThrow(shopping_list.COL__DATE_SORTED_))
                    val syncSort =
                        cursor.getInt(cursor.getColumnIndexOrThrow(shopping_list.COL__SYNC_SORT_))
                    // Reads the name column again and stores what InputUtils.normalize returns.
                    // The column is COLLATE NOCASE, so comparisons on it ignore ASCII case.
                    val normalizedName = InputUtils.normalize(
                        cursor.getString(cursor.getColumnIndexOrThrow(shopping_list.COL__NAME_))
                    )

                    @Language("sql")
                    val sql = "" +
                            "INSERT INTO `${shopping_list_new._NAME_}` (" +
                            "`${shopping_list_new.COL__ID_}`, " +
                            "`${shopping_list_new.COL__STATE_TRANSFER_}`, " +
                            "`${shopping_list_new.COL__HASH_}`, " +
                            "`${shopping_list_new.COL__NAME_}`, " +
                            "`${shopping_list_new.COL__DATE_CREATED_}`, " +
                            "`${shopping_list_new.COL__DATE_MODIFIED_}`, " +
                            "`${shopping_list_new.COL__DATE_DELETED_}`, " +
                            "`${shopping_list_new.COL__DATE_SORTED_}`, " +
                            "`${shopping_list_new.COL__SYNC_SORT_}`, " +
                            "`${shopping_list_new.COL__NORMALIZED_NAME_}`" +
                            ") VALUES(" +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?" +
                            ")"
                    // Values are bound through the argument array, so quotes inside list names
                    // cannot break the statement, and a null dateDeleted is bound as SQL NULL.
                    db.execSQL(
                        sql,
                        arrayOf(
                            id,
                            transferState,
                            hash,
                            name,
                            dateCreated,
                            dateModified,
                            dateDeleted,
                            dateSorted,
                            syncSort,
                            normalizedName,
                        ),
                    )
                }
                cursor.close()
            }

            // 3. Drop the parent table.
            @Language("sql")
            val sql_3 =
                "DROP TABLE `${shopping_list._NAME_}`"
            // Dropping shopping_list also drops every index on it, which is why step 5 creates all
            // of them fresh on the renamed table.
            db.execSQL(sql_3)

            // 4. Change the table name to the correct one
            @Language("sql")
            val sql_4 =
                "ALTER TABLE `${shopping_list_new._NAME_}` RENAME TO `${shopping_list._NAME_}`"
            // After this rename the table keeps the old name but has the new schema, so the index
            // and foreign-key SQL below refers to shopping_list.
            db.execSQL(sql_4)

            // 5. Create indices
            run {
                @Language("sql")
                val sql_index_hash =
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_shopping_list_hash` ON `shopping_list` (`hash`)"
                @Language("sql")
                val sql_index_state_transfer =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_list_transfer_state` ON `shopping_list` (`transfer_state`)"
                @Language("sql")
                val sql_index_name =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_list_name` ON `shopping_list` (`name`)"
                @Language("sql")
                val sql_index_date_created =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_list_date_created` ON `shopping_list` (`date_created`)"
                @Language("sql")
                val sql_index_date_modified =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_list_date_modified` ON `shopping_list` (`date_modified`)"
                @Language("sql")
                val sql_index_normalized_name =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_list_normalized_name` ON `shopping_list` (`normalized_name`)"
                // Index names follow Room's index_<table>_<column> pattern. Room checks the
                // migrated schema against the entity's declared indices, so a missing or misnamed
                // index makes the open fail. The UNIQUE hash index also fails if two copied lists
                // share a hash.
                db.execSQL(sql_index_hash)
                db.execSQL(sql_index_state_transfer)
                db.execSQL(sql_index_name)
                db.execSQL(sql_index_date_created)
                db.execSQL(sql_index_date_modified)
                db.execSQL(sql_index_normalized_name)
            }

            // -------------------------------------------------------------------------------------------
            // New shopping_item table after applying changes.
            // Complete script to migrate shopping_list_item to shopping_item.
            // -------------------------------------------------------------------------------------------
            // 1. Create the new table with the desired schema for the entity.
            @Language("sql")
            val sql_8 = "" +
                    "CREATE TABLE IF NOT EXISTS `${shopping_item._NAME_}` (" +
                    "`${shopping_item.COL__ID_}` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`${shopping_item.COL__SHOPPING_LIST_ID_}` INTEGER NOT NULL, " +
                    "`${shopping_item.COL__STATE_TRANSFER_}` TEXT NOT NULL, " +
                    "`${shopping_item.COL__HASH_}` TEXT NOT NULL, " +
                    "`${shopping_item.COL__NAME_}` TEXT NOT NULL, " +
                    "`${shopping_item.COL__DATE_CREATED_}` INTEGER NOT NULL, " +
                    "`${shopping_item.COL__DATE_MODIFIED_}` INTEGER NOT NULL, " +
                    "`${shopping_item.COL__DATE_DELETED_}` INTEGER, " +
                    "`${shopping_item.COL__DATE_DONE_}` INTEGER, " +
                    "`${shopping_item.COL__IS_DONE_}` INTEGER NOT NULL, " +
                    "`${shopping_item.COL__AMOUNT_}` REAL NOT NULL, " +
                    "`${shopping_item.COL__UNIT_}` TEXT NOT NULL, " +
                    "`${shopping_item.COL__POSITION_}` INTEGER NOT NULL, " +
                    "`${shopping_item.COL__NORMALIZED_NAME_}` TEXT NOT NULL COLLATE NOCASE, " +
                    "FOREIGN KEY(`${shopping_item.COL__SHOPPING_LIST_ID_}`) REFERENCES `${shopping_list._NAME_}`(`${shopping_list_new.COL__ID_}`) ON DELETE CASCADE" +
                    ")"
            // The foreign key pairs the shopping_list name with the id column from
            // shopping_list_new, because step 4 already gave the list table its new schema. When
            // SQLite enforces foreign keys, deleting a list row deletes its items through ON
            // DELETE CASCADE.
            db.execSQL(sql_8)

            // 2. Copy the data into the new table; the numeric units become unit codes.
            run {
                // Copied row by row for the same reason as the lists, plus the unit conversion
                // below. The old _id and shopping_list_id are kept, so each item stays attached to
                // its list.
                val cursor = db.query("SELECT * FROM ${shopping_list_item._NAME_}")
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__ID_)
                    )
                    val shoppingListId = cursor.getInt(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__SHOPPING_LIST_ID_)
                    )
                    val transferState = cursor.getString(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__STATE_TRANSFER_)
                    )
                    val hash = cursor.getString(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__HASH_)
                    )
                    val name = cursor.getString(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__NAME_)
                    )
                    val dateCreated = cursor.getLong(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__DATE_CREATED_)
                    )
                    val dateModified = cursor.getLong(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__DATE_MODIFIED_)
                    )
                    val dateDeleted = cursor.getLong(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__DATE_DELETED_)
                    ).let { if (it == 0L) null else it }
                    // Both dates turn 0 into NULL, while is_done is copied as its integer. A row
                    // with date_done 0 and is_done 1 therefore keeps is_done 1 with a NULL
                    // date_done.
                    val dateDone = cursor.getLong(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__DATE_DONE_)
                    ).let { if (it == 0L) null else it }
                    val isDone = cursor.getInt(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__IS_DONE_)
                    )
                    val amount = cursor.getFloat(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__AMOUNT_)
                    )
                    // Maps the old integer unit to a text code: 2 becomes KG and 13 becomes
                    // BEUTEL. Any value outside 1 to 25, including the 0 that Migration3To4 wrote
                    // as default, becomes X.
                    val unit = when (
                        cursor.getInt(cursor.getColumnIndexOrThrow(shopping_list_item.COL__UNIT_))
                    ) {
                        1 -> "G"
                        2 -> "KG"
                        3 -> "PCK"
                        4 -> "STK"
                        5 -> "ML"
                        6 -> "L"
                        7 -> "FL"
                        8 -> "K"
                        9 -> "CM"
                        10 -> "M"
                        11 -> "D"
                        12 -> "PF"
                        13 -> "BEUTEL"
                        14 -> "GLAS"
                        15 -> "BCH"
                        16 -> "BD"
                        17 -> "OZ"
                        18 -> "FLOZ"
                        19 -> "GAL"
                        20 -> "SCHALE"
                        21 -> "NETZ"
                        22 -> "TUBE"
                        23 -> "TAFEL"
                        24 -> "TOPF"
                        25 -> "CT"
                        else -> "X"
                    }
                    // position is copied unchanged; Migration9To10 later replaces it with a
                    // sequence per list.
                    val position = cursor.getInt(
                        cursor.getColumnIndexOrThrow(shopping_list_item.COL__POSITION_)
                    )
                    val normalizedName = InputUtils.normalize(
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(shopping_list_item.COL__NAME_)
                        )
                    )

                    @Language("sql")
                    val sql = "" +
                            "INSERT INTO `${shopping_item._NAME_}` (" +
                            "`${shopping_item.COL__ID_}`, " +
                            "`${shopping_item.COL__SHOPPING_LIST_ID_}`, " +
                            "`${shopping_item.COL__STATE_TRANSFER_}`, " +
                            "`${shopping_item.COL__HASH_}`, " +
                            "`${shopping_item.COL__NAME_}`, " +
                            "`${shopping_item.COL__DATE_CREATED_}`, " +
                            "`${shopping_item.COL__DATE_MODIFIED_}`, " +
                            "`${shopping_item.COL__DATE_DELETED_}`, " +
                            "`${shopping_item.COL__DATE_DONE_}`, " +
                            "`${shopping_item.COL__IS_DONE_}`, " +
                            "`${shopping_item.COL__AMOUNT_}`, " +
                            "`${shopping_item.COL__UNIT_}`, " +
                            "`${shopping_item.COL__POSITION_}`, " +
                            "`${shopping_item.COL__NORMALIZED_NAME_}`" +
                            ") VALUES(" +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?" +
                            ")"
                    // Fourteen values are bound in the same order as the column list of the
                    // INSERT. Moving an entry in one list but not the other stores values in the
                    // wrong columns without any error.
                    db.execSQL(
                        sql,
                        arrayOf(
                            id,
                            shoppingListId,
                            transferState,
                            hash,
                            name,
                            dateCreated,
                            dateModified,
                            dateDeleted,
                            dateDone,
                            isDone,
                            amount,
                            unit,
                            position,
                            normalizedName,
                        ),
                    )
                }
                cursor.close()
            }

            // 3. Drop the old table.
            @Language("sql")
            val sql_drop_shopping_list_item =
                "DROP TABLE `${shopping_list_item._NAME_}`"
            // Dropping shopping_list_item removes its rows and indices. The data now lives in
            // shopping_item under a different name, so no rename step is needed.
            db.execSQL(sql_drop_shopping_list_item)

            // 4. Create indices
            run {
                @Language("sql")
                val sql_index_hash =
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_shopping_item_hash` ON `shopping_item` (`hash`)"
                @Language("sql")
                val sql_index_shopping_list_id =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_shopping_list_id` ON `shopping_item` (`shopping_list_id`)"
                @Language("sql")
                val sql_index_state_transfer =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_transfer_state` ON `shopping_item` (`transfer_state`)"
                @Language("sql")
                val sql_index_name =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_name` ON `shopping_item` (`name`)"
                @Language("sql")
                val sql_index_date_created =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_date_created` ON `shopping_item` (`date_created`)"
                @Language("sql")
                val sql_index_date_modified =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_date_modified` ON `shopping_item` (`date_modified`)"
                @Language("sql")
                val sql_index_date_deleted =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_date_deleted` ON `shopping_item` (`date_deleted`)"

                @Language("sql")
                val sql_index_is_done =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_is_done` ON `shopping_item` (`is_done`)"
                @Language("sql")
                val sql_index_unit =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_unit` ON `shopping_item` (`unit`)"
                @Language("sql")
                val sql_index_position =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_position` ON `shopping_item` (`position`)"
                @Language("sql")
                val sql_index_normalized_name =
                    "CREATE INDEX IF NOT EXISTS `index_shopping_item_normalized_name` ON `shopping_item` (`normalized_name`)"
                // Same Room naming pattern as the list indices; the UNIQUE hash index fails if two
                // copied items share a hash.
                db.execSQL(sql_index_hash)
                db.execSQL(sql_index_shopping_list_id)
                db.execSQL(sql_index_state_transfer)
                db.execSQL(sql_index_name)
                db.execSQL(sql_index_date_created)
                db.execSQL(sql_index_date_modified)
                db.execSQL(sql_index_date_deleted)
                db.execSQL(sql_index_is_done)
                db.execSQL(sql_index_unit)
                db.execSQL(sql_index_position)
                db.execSQL(sql_index_normalized_name)
            }
            // -------------------------------------------------------------------------------------------

            // -------------------------------------------------------------------------------------------
            // New suggestion_list and suggestion_item tables with a default suggestion list.
            @Language("sql")
            val sql_demo_tables = "" +
                    "CREATE TABLE IF NOT EXISTS `suggestion_list` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`local_state` TEXT NOT NULL, " +
                    "`transfer_state` TEXT NOT NULL, " +
                    "`uuid` TEXT, `client_ref` TEXT, " +
                    "`name` TEXT NOT NULL, " +
                    "`language` TEXT, " +
                    "`predefined` INTEGER NOT NULL, " +
                    "`enabled` INTEGER NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "`modified_at` INTEGER NOT NULL, " +
                    "`deleted` INTEGER NOT NULL, " +
                    "`prime` INTEGER NOT NULL, " +
                    "`last_synced_at` INTEGER, " +
                    "`normalized_name` TEXT NOT NULL COLLATE NOCASE" +
                    ")"
            // suggestion_list is created directly in its final shape. uuid and client_ref may be
            // NULL yet carry UNIQUE indices, and SQLite still allows several NULL rows under such
            // an index.
            db.execSQL(sql_demo_tables)
            // Each index is created on its own with IF NOT EXISTS. The names must match the
            // indices Room derives from the entity, or the schema check after migration fails.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_uuid` ON `suggestion_list` (`uuid`)"
            )
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_client_ref` ON `suggestion_list` (`client_ref`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_local_state` ON `suggestion_list` (`local_state`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_transfer_state` ON `suggestion_list` (`transfer_state`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_name` ON `suggestion_list` (`name`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_language` ON `suggestion_list` (`language`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_predefined` ON `suggestion_list` (`predefined`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_enabled` ON `suggestion_list` (`enabled`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_prime` ON `suggestion_list` (`prime`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_list_normalized_name` ON `suggestion_list` (`normalized_name`)"
            )

            @Language("sql")
            val sql_default_suggestion_list =
                "INSERT INTO `suggestion_list` (" +
                        "`id`, " +
                        "`local_state`, " +
                        "`transfer_state`, " +
                        "`name`, " +
                        "`predefined`, " +
                        "`enabled`, " +
                        "`created_at`, " +
                        "`modified_at`, " +
                        "`deleted`, " +
                        "`prime`, " +
                        "`normalized_name`" +
                        ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            // Seeds a row with the fixed id 1, with predefined 0, enabled 1, prime 1, deleted 0
            // and both states IDLE. The catalog copy below hard-codes suggestion_list_id 1, so
            // this insert must run first and keep that id.
            db.execSQL(
                sql_default_suggestion_list,
                arrayOf(
                    1,
                    "IDLE",
                    "IDLE",
                    "",
                    0,
                    1,
                    currentTime,
                    currentTime,
                    0,
                    1,
                    "",
                ),
            )

            @Language("sql")
            val sql_demo_tables_item = "" +
                    "CREATE TABLE IF NOT EXISTS `suggestion_item` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`suggestion_list_id` INTEGER NOT NULL, " +
                    "`local_state` TEXT NOT NULL, " +
                    "`transfer_state` TEXT NOT NULL, " +
                    "`uuid` TEXT, `client_ref` TEXT, " +
                    "`name` TEXT NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "`modified_at` INTEGER NOT NULL, " +
                    "`deleted` INTEGER NOT NULL, " +
                    "`normalized_name` TEXT NOT NULL COLLATE NOCASE, " +
                    "FOREIGN KEY(`suggestion_list_id`) REFERENCES `suggestion_list`(`id`) ON DELETE CASCADE" +
                    ")"
            // suggestion_item references suggestion_list(id) with ON DELETE CASCADE. It is created
            // after the list table and its seed row, so id 1 exists before any item points at it.
            db.execSQL(sql_demo_tables_item)
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_uuid` ON `suggestion_item` (`uuid`)"
            )
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_client_ref` ON `suggestion_item` (`client_ref`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_suggestion_list_id` ON `suggestion_item` (`suggestion_list_id`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_local_state` ON `suggestion_item` (`local_state`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_transfer_state` ON `suggestion_item` (`transfer_state`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_name` ON `suggestion_item` (`name`)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                        "`index_suggestion_item_normalized_name` ON `suggestion_item` (`normalized_name`)"
            )

            run { // Insert old own catalog items in new suggestion table
                @Language("sql")
                val sql = "" +
                        "INSERT INTO `suggestion_item` (" +
                        "`suggestion_list_id`, " +
                        "`local_state`, " +
                        "`transfer_state`, " +
                        "`client_ref`, " +
                        "`name`, " +
                        "`created_at`, " +
                        "`modified_at`, " +
                        "`deleted`, " +
                        "`normalized_name`" +
                        ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)"
                // Only catalog rows with is_own = 1 are carried over; every other catalog row is
                // lost when the table is dropped below. An empty result inserts nothing and leaves
                // the seeded list without items.
                val cursor = db.query("SELECT name FROM catalog WHERE is_own = 1")
                while (cursor.moveToNext()) {
                    val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    // Each copied item gets a fresh random UUID as client_ref, which satisfies the
                    // UNIQUE client_ref index even when two catalog names are equal. uuid stays
                    // NULL, and local_state is CREATE while transfer_state is IDLE.
                    db.execSQL(
                        sql,
                        arrayOf(
                            1,
                            "CREATE",
                            "IDLE",
                            UUID.randomUUID().toString(),
                            name,
                            currentTime,
                            currentTime,
                            0,
                            InputUtils.normalize(name),
                        )
                    )

                }
                cursor.close()
            }

            // Both drops run after the catalog rows have been read. The old notification rows are
            // discarded rather than copied, and the new table gains a name column and has no
            // date_when.
            db.execSQL("DROP TABLE `catalog`")
            db.execSQL("DROP TABLE `notification`")

            @Language("sql")
            val sql_notification = "" +
                    "CREATE TABLE IF NOT EXISTS `notification` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`notification_id` INTEGER NOT NULL, " +
                    "`hash` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`num_new_items` INTEGER NOT NULL, " +
                    "`new_items` TEXT NOT NULL, " +
                    "`device_nickname` TEXT" +
                    ")"
            db.execSQL(sql_notification)

            // -------------------------------------------------------------------------------------------

            // Push suggestion list once a network connection is available
            val applicationContext = App.instance.applicationContext
            // The migration only schedules work: the request runs PushSuggestionsWork once the
            // device reports a connected network, and InputUtils.enqueueUniqueWork receives a
            // fixed work name along with it. Reading App.instance here means the application
            // object must exist whenever Room runs this migration.
            val request = OneTimeWorkRequest.Builder(PushSuggestionsWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            InputUtils.enqueueUniqueWork(
                request,
                applicationContext,
                "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"
            )
        }
    }

    /**
     * For files already at version 8, rebuilds shopping_list by copying every column into
     * new_shopping_list, dropping the original and renaming the copy. It then recreates the list
     * indices and adds the shopping_list_details view. The copy names id and normalized_name, so
     * the version-8 table must already have them.
     */
    class Migration8To9 : Migration(8, 9) {
        override fun migrate(db: SupportSQLiteDatabase) {
            @Language("sql")
            val sql1 =
                "CREATE TABLE IF NOT EXISTS `new_shopping_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transfer_state` TEXT NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `date_created` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `date_deleted` INTEGER, `date_sorted` INTEGER, `sync_sort` INTEGER NOT NULL, `normalized_name` TEXT NOT NULL COLLATE NOCASE)"
            db.execSQL(sql1)

            @Language("sql")
            val sql2 =
                "INSERT INTO `new_shopping_list` (`id`, `transfer_state`, `hash`, `name`, `date_created`, `date_modified`, `date_deleted`, `date_sorted`, `sync_sort`, `normalized_name`) SELECT `id`, `transfer_state`, `hash`, `name`, `date_created`, `date_modified`, `date_deleted`, `date_sorted`, `sync_sort`, `normalized_name` FROM shopping_list"
            // INSERT ... SELECT keeps the id values, so shopping_item.shopping_list_id still
            // matches its list.
            db.execSQL(sql2)

            db.execSQL("DROP TABLE `shopping_list`")
            // The rename after the drop gives the copy the original name. The old indices went
            // away with DROP TABLE, so the statements below recreate them under the same names.
            db.execSQL("ALTER TABLE `new_shopping_list` RENAME TO `shopping_list`")

            @Language("sql")
            val sql3 =
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_shopping_list_hash` ON `shopping_list` (`hash`)"

            @Language("sql")
            val sql4 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_transfer_state` ON `shopping_list` (`transfer_state`)"

            @Language("sql")
            val sql5 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_name` ON `shopping_list` (`name`)"

            @Language("sql")
            val sql6 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_date_created` ON `shopping_list` (`date_created`)"

            @Language("sql")
            val sql7 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_date_modified` ON `shopping_list` (`date_modified`)"
            db.execSQL(sql3)
            db.execSQL(sql4)
            db.execSQL(sql5)
            db.execSQL(sql6)
            db.execSQL(sql7)

            @Language("sql")
            val sql8 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_normalized_name` ON `shopping_list` (`normalized_name`)"
            db.execSQL(sql8)

            // Create view shopping_list_details.
            @Suppress("PrivatePropertyName")
            @Language("sql")
            val sql9 =
                "CREATE VIEW `shopping_list_details` AS SELECT shopping_list.id, shopping_list.hash, shopping_list.name, shopping_list.normalized_name, shopping_list.date_created, shopping_list.date_modified, shopping_list.date_deleted, COUNT(shopping_item.id) AS count, COUNT(shopping_item.date_done) AS done FROM shopping_list LEFT JOIN shopping_item ON shopping_list.id = shopping_item.shopping_list_id WHERE shopping_item.date_deleted IS NULL GROUP BY shopping_list.id"
            // Counts joined items per list: count is the number of joined item ids, and done is
            // the number with a non-NULL date_done. The WHERE on shopping_item.date_deleted
            // filters joined rows before grouping. A list with no items still yields one row with
            // count 0, because its joined columns are NULL.
            db.execSQL(sql9)
        }
    }

    /**
     * Adds a date_deleted index to shopping_list and renumbers item positions into 1-based runs
     * per list. It also writes transfer_state PENDING, the current time as date_sorted and
     * sync_sort 1 into shopping_list, and replaces shopping_list_details with a version that
     * counts through CASE expressions.
     */
    class Migration9To10 : Migration(9, 10) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // One timestamp is shared by every date_sorted written below.
            val currentTime = Date().time

            @Language("sql")
            val sql1 =
                "CREATE INDEX IF NOT EXISTS `index_shopping_list_date_deleted` ON `shopping_list` (`date_deleted`)"
            db.execSQL(sql1)

            // The outer cursor walks every list id; for each one, the inner query reads that
            // list's items in their current position order.
            val cursor = db.query("SELECT id FROM shopping_list")
            while (cursor.moveToNext()) {
                val shoppingListId = cursor.getLong(cursor.getColumnIndexOrThrow("id"))

                val cursor2 = db.query("SELECT id FROM shopping_item WHERE shopping_list_id = ? ORDER BY position", arrayOf(shoppingListId))
                while (cursor2.moveToNext()) {
                    val id = cursor2.getLong(cursor2.getColumnIndexOrThrow("id"))
                    // cursor2.position is the 0-based row index of the ordered result, so the n-th
                    // item gets position n. Example: items at positions 0, 0 and 4 become 1, 2 and
                    // 3, and the order of the two tied 0 values is whatever SQLite returns for
                    // ties.
                    val position = cursor2.position + 1
                    db.execSQL(
                        "UPDATE shopping_item SET position = ? WHERE id = ?",
                        arrayOf(position, id),
                    )
                }
                // The inner cursor is closed for each list, so at most one is open beside the
                // outer cursor.
                cursor2.close()

                db.execSQL(
                    "UPDATE shopping_list SET transfer_state = ?, date_sorted = ?, sync_sort = ?",
                    arrayOf("PENDING", currentTime, 1),
                )
            }
            cursor.close()

            @Suppress("PrivatePropertyName")
            @Language("sql")
            val sql3 =
                "CREATE VIEW `shopping_list_details` AS SELECT shopping_list.id, shopping_list.hash, shopping_list.name, shopping_list.normalized_name, shopping_list.date_created, shopping_list.date_modified, shopping_list.date_deleted, COUNT(CASE WHEN shopping_item.id IS NOT NULL AND shopping_item.date_deleted IS NULL THEN 1 END) AS count, COUNT(CASE WHEN shopping_item.date_deleted IS NULL AND shopping_item.date_done IS NOT NULL THEN 1 END) AS done FROM shopping_list LEFT JOIN shopping_item ON shopping_list.id = shopping_item.shopping_list_id GROUP BY shopping_list.id"

            @Language("sql")
            val sql2 = "DROP VIEW IF EXISTS `shopping_list_details`"
            // The view from Migration8To9 must go first, because CREATE VIEW without IF NOT EXISTS
            // fails when the view exists. IF EXISTS covers files that came through Migration7To9,
            // which creates no view.
            db.execSQL(sql2)

            // Moving the deleted filter into CASE keeps every list in the result. Example: a list
            // with item A deleted, B done and C open yields count 2 and done 1, and a list whose
            // items are all deleted still appears with count 0.
            db.execSQL(sql3)
        }
    }


    /**
     * Each migration is created once and held here; DatabaseInitializer reads these private
     * fields, which a nested object of AppDatabase may access.
     */
    companion object {
        private val migration1To2 = Migration1To2()

        private val migration2To3 = Migration2To3()

        private val migration3To4 = Migration3To4()

        private val migration4To5 = Migration4To5()

        private val migration5To6 = Migration5To6()

        private val migration6To7 = Migration6To7()

        private val migration7To9 = Migration7To9()

        private val migration8To9 = Migration8To9()

        private val migration9To10 = Migration9To10()

        /**
         * lazy in its default synchronized mode runs DatabaseInitializer at most once, on the
         * first getInstance call from any thread, and keeps the result for the life of the
         * process. If the initializer throws, the next call tries again. Room's build does not
         * open the file, so migrations run on the first query, on whatever thread issues it.
         */
        private val databaseLazy = lazy(DatabaseInitializer)

        /**
         * Every caller receives the same AppDatabase object.
         */
        fun getInstance(): AppDatabase {
            return databaseLazy.value
        }
    }

    /**
     * Implements the function type so it can be passed straight to lazy. It builds the database on
     * the application context taken from App.instance, with DatabaseCreateCallback and all nine
     * migrations. Room picks from these the chain that reaches version 10; if no chain covers a
     * file's version, opening fails, since no destructive fallback is set.
     */
    object DatabaseInitializer : () -> AppDatabase {
        override fun invoke(): AppDatabase {
            val applicationContext = App.instance.applicationContext
            return Room
                .databaseBuilder(
                    applicationContext,
                    AppDatabase::class.java,
                    "denkst-du-daran.db",
                )
                .addCallback(DatabaseCreateCallback())
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .addMigrations(migration7To9)
                .addMigrations(migration8To9)
                .addMigrations(migration9To10)
                .build()
        }
    }
}
