/*
 * Backs AppDatabase with a concrete SQLite schema: five tables (shopping_list, shopping_item,
 * suggestion_list, suggestion_item, notification) and the shopping_list_details view, plus one
 * lazily built DAO per table. createOpenHelper wraps a RoomOpenHelper delegate. The delegate
 * builds the schema on an empty file, checks an existing file against the expected layout, and, on
 * open, stores the connection, turns on foreign keys and starts invalidation tracking.
 * createInvalidationTracker links the view to its two source tables, so observers of the view hear
 * about writes to either table. The DAO getters each pass this instance to their DAO and cache the
 * result in a volatile field.
 */
package de.rensavio.android.ddd.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.NotificationDao;
import app.dao.NotificationDaoImpl;
import app.dao.ShoppingItemDao;
import app.dao.ShoppingItemDaoImpl;
import app.dao.ShoppingListDao;
import app.dao.ShoppingListDaoImpl;
import app.dao.SuggestionItemDao;
import app.dao.SuggestionItemDaoImpl;
import app.dao.SuggestionListDao;
import app.dao.SuggestionListDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All SQL access from the DAOs goes through the open helper built in createOpenHelper. Each DAO
 * getter below returns one cached instance bound to this database.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cache for notificationDao(). Because it is volatile, a thread that reads it without the lock
     * sees a fully constructed DAO once another thread has stored it.
     */
    public volatile NotificationDaoImpl notificationDao;

    /**
     * Cache for shoppingListDao(), filled at most once under the lock in that getter.
     */
    public volatile ShoppingListDaoImpl shoppingListDao;

    /**
     * Cache for shoppingItemDao(), filled at most once under the lock in that getter.
     */
    public volatile ShoppingItemDaoImpl shoppingItemDao;

    /**
     * Cache for suggestionListDao(), filled at most once under the lock in that getter.
     */
    public volatile SuggestionListDaoImpl suggestionListDao;

    /**
     * Cache for suggestionItemDao(), filled at most once under the lock in that getter.
     */
    public volatile SuggestionItemDaoImpl suggestionItemDao;

    @Override
    public final void clearAllTables() {
        // The work blocks on disk I/O, so calling this from the main thread throws here before
        // anything is touched.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Defers foreign key checks until commit. The DELETE order below can then remove
            // shopping_list rows before the shopping_item rows that reference them without failing
            // part way.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `shopping_list`");
            _db.execSQL("DELETE FROM `shopping_item`");
            _db.execSQL("DELETE FROM `suggestion_list`");
            _db.execSQL("DELETE FROM `suggestion_item`");
            _db.execSQL("DELETE FROM `notification`");
            // Reached only if every DELETE succeeded. An exception skips this, so endTransaction
            // rolls all five deletes back together.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, so the transaction opened above is always
            // closed.
            super.endTransaction();
            // A FULL checkpoint copies the logged changes into the main database file. The cursor
            // is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller had its own transaction
            // open around this call, the connection is still in one here, so compaction is
            // skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Empty: no table is known under a second name.
        HashMap<String, String> _implicitTypeAliasMap = new HashMap<>(0);
        HashMap<String, Set<String>> _explicitTypeAliasMap = new HashMap<>(1);
        HashSet<String> _syntheticTypeAliasSet0 = new HashSet<>(2);
        _syntheticTypeAliasSet0.add("shopping_list");
        _syntheticTypeAliasSet0.add("shopping_item");
        // The view has no change events of its own. Mapping it to shopping_list and shopping_item
        // makes a write to either table count as a change to shopping_list_details.
        _explicitTypeAliasMap.put("shopping_list_details", _syntheticTypeAliasSet0);
        // The five names listed here are the only tables whose writes are reported to observers.
        return new InvalidationTracker(this, _implicitTypeAliasMap, _explicitTypeAliasMap, "shopping_list", "shopping_item", "suggestion_list", "suggestion_item", "notification");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 10 given to the delegate is the schema version this code expects to find in the
        // file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // normalized_name uses NOCASE collation, so comparisons and its index treat ASCII
                // letters case-insensitively. For example, 'Milk' and 'milk' compare equal.
                db.execSQL("CREATE TABLE IF NOT EXISTS `shopping_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transfer_state` TEXT NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `date_created` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `date_deleted` INTEGER, `date_sorted` INTEGER, `sync_sort` INTEGER NOT NULL, `normalized_name` TEXT NOT NULL COLLATE NOCASE)");
                // Two shopping lists with the same hash make the INSERT fail with a constraint
                // error.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_shopping_list_hash` ON `shopping_list` (`hash`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_transfer_state` ON `shopping_list` (`transfer_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_name` ON `shopping_list` (`name`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_date_created` ON `shopping_list` (`date_created`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_date_modified` ON `shopping_list` (`date_modified`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_date_deleted` ON `shopping_list` (`date_deleted`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_list_normalized_name` ON `shopping_list` (`normalized_name`)");
                // Deleting a shopping_list row also deletes its items through ON DELETE CASCADE.
                // This works only while foreign keys are enabled, which onOpen does on every
                // connection.
                db.execSQL("CREATE TABLE IF NOT EXISTS `shopping_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shopping_list_id` INTEGER NOT NULL, `transfer_state` TEXT NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `date_created` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `date_deleted` INTEGER, `date_done` INTEGER, `is_done` INTEGER NOT NULL, `amount` REAL NOT NULL, `unit` TEXT NOT NULL, `position` INTEGER NOT NULL, `normalized_name` TEXT NOT NULL COLLATE NOCASE, FOREIGN KEY(`shopping_list_id`) REFERENCES `shopping_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // hash is unique among items as well. Inserting an item whose hash already exists
                // fails.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_shopping_item_hash` ON `shopping_item` (`hash`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_shopping_list_id` ON `shopping_item` (`shopping_list_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_transfer_state` ON `shopping_item` (`transfer_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_name` ON `shopping_item` (`name`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_date_created` ON `shopping_item` (`date_created`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_date_modified` ON `shopping_item` (`date_modified`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_date_deleted` ON `shopping_item` (`date_deleted`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_is_done` ON `shopping_item` (`is_done`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_unit` ON `shopping_item` (`unit`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_position` ON `shopping_item` (`position`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_shopping_item_normalized_name` ON `shopping_item` (`normalized_name`)");
                // uuid and client_ref may be NULL, yet both have unique indexes below. SQLite lets
                // any number of rows hold NULL in a unique column, so only non-null values must
                // differ.
                db.execSQL("CREATE TABLE IF NOT EXISTS `suggestion_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_state` TEXT NOT NULL, `transfer_state` TEXT NOT NULL, `uuid` TEXT, `client_ref` TEXT, `name` TEXT NOT NULL, `language` TEXT, `predefined` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `prime` INTEGER NOT NULL, `last_synced_at` INTEGER, `normalized_name` TEXT NOT NULL COLLATE NOCASE)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestion_list_uuid` ON `suggestion_list` (`uuid`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestion_list_client_ref` ON `suggestion_list` (`client_ref`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_local_state` ON `suggestion_list` (`local_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_transfer_state` ON `suggestion_list` (`transfer_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_name` ON `suggestion_list` (`name`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_language` ON `suggestion_list` (`language`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_predefined` ON `suggestion_list` (`predefined`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_enabled` ON `suggestion_list` (`enabled`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_prime` ON `suggestion_list` (`prime`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_list_normalized_name` ON `suggestion_list` (`normalized_name`)");
                // Same cascade rule as shopping_item: removing a suggestion list removes its
                // items, provided foreign keys are on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `suggestion_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `suggestion_list_id` INTEGER NOT NULL, `local_state` TEXT NOT NULL, `transfer_state` TEXT NOT NULL, `uuid` TEXT, `client_ref` TEXT, `name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `normalized_name` TEXT NOT NULL COLLATE NOCASE, FOREIGN KEY(`suggestion_list_id`) REFERENCES `suggestion_list`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestion_item_uuid` ON `suggestion_item` (`uuid`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suggestion_item_client_ref` ON `suggestion_item` (`client_ref`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_item_suggestion_list_id` ON `suggestion_item` (`suggestion_list_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_item_local_state` ON `suggestion_item` (`local_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_item_transfer_state` ON `suggestion_item` (`transfer_state`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_item_name` ON `suggestion_item` (`name`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_suggestion_item_normalized_name` ON `suggestion_item` (`normalized_name`)");
                // notification stands alone, with no foreign keys and no secondary indexes.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` INTEGER NOT NULL, `hash` TEXT NOT NULL, `name` TEXT NOT NULL, `num_new_items` INTEGER NOT NULL, `new_items` TEXT NOT NULL, `device_nickname` TEXT)");
                // The LEFT JOIN keeps lists that have no items. COUNT ignores the NULL that each
                // CASE yields when its condition fails. Example: a list with 3 items, one with
                // date_deleted set and one other with date_done set, gives count 2 and done 1. An
                // empty list gives count 0, because its joined shopping_item.id is NULL.
                db.execSQL("CREATE VIEW `shopping_list_details` AS SELECT shopping_list.id, shopping_list.hash, shopping_list.name, shopping_list.normalized_name, shopping_list.date_created, shopping_list.date_modified, shopping_list.date_deleted, COUNT(CASE WHEN shopping_item.id IS NOT NULL AND shopping_item.date_deleted IS NULL THEN 1 END) AS count, COUNT(CASE WHEN shopping_item.date_deleted IS NULL AND shopping_item.date_done IS NOT NULL THEN 1 END) AS done FROM shopping_list LEFT JOIN shopping_item ON shopping_list.id = shopping_item.shopping_list_id GROUP BY shopping_list.id");
                // Holds a single row that records which schema layout this file was built for.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored string equals the first hash passed to RoomOpenHelper just after this
                // delegate. RoomOpenHelper reads it back on open to compare the two.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01d927dc29b1e5852de31b937c9394e5')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `shopping_list`");
                db.execSQL("DROP TABLE IF EXISTS `shopping_item`");
                db.execSQL("DROP TABLE IF EXISTS `suggestion_list`");
                db.execSQL("DROP TABLE IF EXISTS `suggestion_item`");
                db.execSQL("DROP TABLE IF EXISTS `notification`");
                db.execSQL("DROP VIEW IF EXISTS `shopping_list_details`");
                // mCallbacks can be null when no callback was registered, hence the check before
                // looping.
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // Stores the live connection before callbacks run, so a callback that uses the
                // database reaches this connection.
                AppDatabase_Impl.this.mDatabase = db;
                // SQLite starts each connection with foreign key enforcement off. Without this
                // line, the CASCADE rules on both item tables would not fire.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracker's bookkeeping on this connection. Change notifications for
                // the tables listed in createInvalidationTracker depend on it.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives the name, the declared type, whether it is NOT NULL, its
                // position in the primary key (1 for id, 0 otherwise), no default value, and a
                // fixed source flag. These must agree with the CREATE TABLE statement in
                // createAllTables.
                final HashMap<String, TableInfo.Column> _columnsShoppingList = new HashMap<String, TableInfo.Column>(10);
                _columnsShoppingList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShoppingList.put("transfer_state", new TableInfo.Column("transfer_state", "TEXT", true, 0, null, 1));
                _columnsShoppingList.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                _columnsShoppingList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsShoppingList.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, 1));
                _columnsShoppingList.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
                _columnsShoppingList.put("date_deleted", new TableInfo.Column("date_deleted", "INTEGER", false, 0, null, 1));
                _columnsShoppingList.put("date_sorted", new TableInfo.Column("date_sorted", "INTEGER", false, 0, null, 1));
                _columnsShoppingList.put("sync_sort", new TableInfo.Column("sync_sort", "INTEGER", true, 0, null, 1));
                _columnsShoppingList.put("normalized_name", new TableInfo.Column("normalized_name", "TEXT", true, 0, null, 1));
                // Empty set: shopping_list references no other table.
                final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingList = new HashSet<TableInfo.ForeignKey>(0);
                // Seven indexes, in the same order as the CREATE INDEX statements for this table.
                // Only the one on hash is unique.
                final HashSet<TableInfo.Index> _indicesShoppingList = new HashSet<TableInfo.Index>(7);
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_transfer_state", false, Arrays.asList("transfer_state"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_date_created", false, Arrays.asList("date_created"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_date_modified", false, Arrays.asList("date_modified"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_date_deleted", false, Arrays.asList("date_deleted"), Arrays.asList("ASC")));
                _indicesShoppingList.add(new TableInfo.Index("index_shopping_list_normalized_name", false, Arrays.asList("normalized_name"), Arrays.asList("ASC")));
                final TableInfo _infoShoppingList = new TableInfo("shopping_list", _columnsShoppingList, _foreignKeysShoppingList, _indicesShoppingList);
                // Reads the real columns, foreign keys and indexes of the table from the open
                // file.
                final TableInfo _existingShoppingList = TableInfo.read(db, "shopping_list");
                // Any difference in a column, index or foreign key stops validation here. The
                // message shows both layouts, and the tables after this one are not checked.
                if (!_infoShoppingList.equals(_existingShoppingList)) {
                    return new RoomOpenHelper.ValidationResult(false, "shopping_list(de.rensavio.android.ddd.entity.ShoppingList).\n"
                            + " Expected:\n" + _infoShoppingList + "\n"
                            + " Found:\n" + _existingShoppingList);
                }
                final HashMap<String, TableInfo.Column> _columnsShoppingItem = new HashMap<String, TableInfo.Column>(14);
                _columnsShoppingItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShoppingItem.put("shopping_list_id", new TableInfo.Column("shopping_list_id", "INTEGER", true, 0, null, 1));
                _columnsShoppingItem.put("transfer_state", new TableInfo.Column("transfer_state", "TEXT", true, 0, null, 1));
                _columnsShoppingItem.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                _columnsShoppingItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsShoppingItem.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, 1));
                _columnsShoppingItem.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0, null, 1));
                _columnsShoppingItem.put("date_deleted", new TableInfo.Column("date_deleted", "INTEGER", false, 0, null, 1));
                _columnsShoppingItem.put("date_done", new TableInfo.Column("date_done", "INTEGER", false, 0, null, 1));
                _columnsShoppingItem.put("is_done", new TableInfo.Column("is_done", "INTEGER", true, 0, null, 1));
                _columnsShoppingItem.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
                _columnsShoppingItem.put("unit", new TableInfo.Column("unit", "TEXT", true, 0, null, 1));
                _columnsShoppingItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                _columnsShoppingItem.put("normalized_name", new TableInfo.Column("normalized_name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingItem = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
                // local columns and the parent columns. They mirror the FOREIGN KEY clause in the
                // CREATE TABLE for shopping_item.
                _foreignKeysShoppingItem.add(new TableInfo.ForeignKey("shopping_list", "CASCADE", "NO ACTION", Arrays.asList("shopping_list_id"), Arrays.asList("id")));
                // Eleven indexes, with hash as the only unique one. The shopping_list_id index
                // also serves the foreign key lookups made when a list is deleted.
                final HashSet<TableInfo.Index> _indicesShoppingItem = new HashSet<TableInfo.Index>(11);
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_hash", true, Arrays.asList("hash"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_shopping_list_id", false, Arrays.asList("shopping_list_id"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_transfer_state", false, Arrays.asList("transfer_state"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_date_created", false, Arrays.asList("date_created"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_date_modified", false, Arrays.asList("date_modified"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_date_deleted", false, Arrays.asList("date_deleted"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_is_done", false, Arrays.asList("is_done"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_unit", false, Arrays.asList("unit"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_position", false, Arrays.asList("position"), Arrays.asList("ASC")));
                _indicesShoppingItem.add(new TableInfo.Index("index_shopping_item_normalized_name", false, Arrays.asList("normalized_name"), Arrays.asList("ASC")));
                final TableInfo _infoShoppingItem = new TableInfo("shopping_item", _columnsShoppingItem, _foreignKeysShoppingItem, _indicesShoppingItem);
                final TableInfo _existingShoppingItem = TableInfo.read(db, "shopping_item");
                // A mismatch on shopping_item ends validation before either suggestion table is
                // read.
                if (!_infoShoppingItem.equals(_existingShoppingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "shopping_item(de.rensavio.android.ddd.entity.ShoppingItem).\n"
                            + " Expected:\n" + _infoShoppingItem + "\n"
                            + " Found:\n" + _existingShoppingItem);
                }
                final HashMap<String, TableInfo.Column> _columnsSuggestionList = new HashMap<String, TableInfo.Column>(15);
                _columnsSuggestionList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSuggestionList.put("local_state", new TableInfo.Column("local_state", "TEXT", true, 0, null, 1));
                _columnsSuggestionList.put("transfer_state", new TableInfo.Column("transfer_state", "TEXT", true, 0, null, 1));
                _columnsSuggestionList.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                _columnsSuggestionList.put("client_ref", new TableInfo.Column("client_ref", "TEXT", false, 0, null, 1));
                _columnsSuggestionList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsSuggestionList.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
                _columnsSuggestionList.put("predefined", new TableInfo.Column("predefined", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("prime", new TableInfo.Column("prime", "INTEGER", true, 0, null, 1));
                _columnsSuggestionList.put("last_synced_at", new TableInfo.Column("last_synced_at", "INTEGER", false, 0, null, 1));
                _columnsSuggestionList.put("normalized_name", new TableInfo.Column("normalized_name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestionList = new HashSet<TableInfo.ForeignKey>(0);
                // Ten indexes, with uuid and client_ref unique, matching the ten index statements
                // for suggestion_list.
                final HashSet<TableInfo.Index> _indicesSuggestionList = new HashSet<TableInfo.Index>(10);
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_client_ref", true, Arrays.asList("client_ref"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_local_state", false, Arrays.asList("local_state"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_transfer_state", false, Arrays.asList("transfer_state"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_language", false, Arrays.asList("language"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_predefined", false, Arrays.asList("predefined"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_enabled", false, Arrays.asList("enabled"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_prime", false, Arrays.asList("prime"), Arrays.asList("ASC")));
                _indicesSuggestionList.add(new TableInfo.Index("index_suggestion_list_normalized_name", false, Arrays.asList("normalized_name"), Arrays.asList("ASC")));
                final TableInfo _infoSuggestionList = new TableInfo("suggestion_list", _columnsSuggestionList, _foreignKeysSuggestionList, _indicesSuggestionList);
                final TableInfo _existingSuggestionList = TableInfo.read(db, "suggestion_list");
                // A mismatch here returns before suggestion_item, notification and the view are
                // checked.
                if (!_infoSuggestionList.equals(_existingSuggestionList)) {
                    return new RoomOpenHelper.ValidationResult(false, "suggestion_list(de.rensavio.android.ddd.entity.SuggestionList).\n"
                            + " Expected:\n" + _infoSuggestionList + "\n"
                            + " Found:\n" + _existingSuggestionList);
                }
                final HashMap<String, TableInfo.Column> _columnsSuggestionItem = new HashMap<String, TableInfo.Column>(11);
                _columnsSuggestionItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSuggestionItem.put("suggestion_list_id", new TableInfo.Column("suggestion_list_id", "INTEGER", true, 0, null, 1));
                _columnsSuggestionItem.put("local_state", new TableInfo.Column("local_state", "TEXT", true, 0, null, 1));
                _columnsSuggestionItem.put("transfer_state", new TableInfo.Column("transfer_state", "TEXT", true, 0, null, 1));
                _columnsSuggestionItem.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                _columnsSuggestionItem.put("client_ref", new TableInfo.Column("client_ref", "TEXT", false, 0, null, 1));
                _columnsSuggestionItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsSuggestionItem.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                _columnsSuggestionItem.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, 1));
                _columnsSuggestionItem.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                _columnsSuggestionItem.put("normalized_name", new TableInfo.Column("normalized_name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestionItem = new HashSet<TableInfo.ForeignKey>(1);
                // Same shape as the shopping_item key: cascade on delete, no action on update,
                // suggestion_list_id referring to suggestion_list.id.
                _foreignKeysSuggestionItem.add(new TableInfo.ForeignKey("suggestion_list", "CASCADE", "NO ACTION", Arrays.asList("suggestion_list_id"), Arrays.asList("id")));
                // Seven indexes, with uuid and client_ref unique, matching the statements for
                // suggestion_item.
                final HashSet<TableInfo.Index> _indicesSuggestionItem = new HashSet<TableInfo.Index>(7);
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_client_ref", true, Arrays.asList("client_ref"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_suggestion_list_id", false, Arrays.asList("suggestion_list_id"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_local_state", false, Arrays.asList("local_state"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_transfer_state", false, Arrays.asList("transfer_state"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
                _indicesSuggestionItem.add(new TableInfo.Index("index_suggestion_item_normalized_name", false, Arrays.asList("normalized_name"), Arrays.asList("ASC")));
                final TableInfo _infoSuggestionItem = new TableInfo("suggestion_item", _columnsSuggestionItem, _foreignKeysSuggestionItem, _indicesSuggestionItem);
                final TableInfo _existingSuggestionItem = TableInfo.read(db, "suggestion_item");
                if (!_infoSuggestionItem.equals(_existingSuggestionItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "suggestion_item(de.rensavio.android.ddd.entity.SuggestionItem).\n"
                            + " Expected:\n" + _infoSuggestionItem + "\n"
                            + " Found:\n" + _existingSuggestionItem);
                }
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(7);
                _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNotification.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
                _columnsNotification.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsNotification.put("num_new_items", new TableInfo.Column("num_new_items", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("new_items", new TableInfo.Column("new_items", "TEXT", true, 0, null, 1));
                _columnsNotification.put("device_nickname", new TableInfo.Column("device_nickname", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                // Empty set, because createAllTables makes no indexes on notification. Adding one
                // there requires adding it here too.
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(db, "notification");
                // A mismatch on notification returns before the view is checked.
                if (!_infoNotification.equals(_existingNotification)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification(de.rensavio.android.ddd.entity.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                // Views are checked by their SQL text, not by structure. The stored definition
                // must match this string, which is the same statement that createAllTables runs.
                final ViewInfo _infoShoppingListDetails = new ViewInfo("shopping_list_details", "CREATE VIEW `shopping_list_details` AS SELECT shopping_list.id, shopping_list.hash, shopping_list.name, shopping_list.normalized_name, shopping_list.date_created, shopping_list.date_modified, shopping_list.date_deleted, COUNT(CASE WHEN shopping_item.id IS NOT NULL AND shopping_item.date_deleted IS NULL THEN 1 END) AS count, COUNT(CASE WHEN shopping_item.date_deleted IS NULL AND shopping_item.date_done IS NOT NULL THEN 1 END) AS done FROM shopping_list LEFT JOIN shopping_item ON shopping_list.id = shopping_item.shopping_list_id GROUP BY shopping_list.id");
                // Read the view definition currently stored in the database
                final Cursor _cursor = db.query("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'shopping_list_details'");
                final ViewInfo _existingShoppingListDetails;
                try {
                    // The query finds at most one row, since the name is fixed. When present, its
                    // name and SQL text are used as the found view.
                    if (_cursor.moveToFirst()) {
                        _existingShoppingListDetails = new ViewInfo(_cursor.getString(0), _cursor.getString(1));
                    } else {
                        // No such view in the file. A null definition stands in, which cannot
                        // equal the expected text, so validation fails with a clear message.
                        _existingShoppingListDetails = new ViewInfo("shopping_list_details", null);
                    }
                } finally {
                    // Closed in finally, so an error while reading the row does not leak the
                    // cursor.
                    _cursor.close();
                }
                // Any change to the view's SQL, even in spacing, counts as a mismatch.
                if (!_infoShoppingListDetails.equals(_existingShoppingListDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "shopping_list_details(de.rensavio.android.ddd.database.view.ShoppingListDetails).\n"
                            + " Expected:\n" + _infoShoppingListDetails + "\n"
                            + " Found:\n" + _existingShoppingListDetails);
                }
                // Every table and the view matched, so the open proceeds without a rebuild.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "01d927dc29b1e5852de31b937c9394e5", "fc66dd25aa38d377d089d77dc97e234a");
        // The SQLite configuration builder needs a context. A missing one is rejected here with a
        // message instead of failing later inside the builder.
        final Context _context = config.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Bundles the file name from the caller's configuration with the RoomOpenHelper above.
        // Every create, upgrade and open event then runs through the delegate's methods.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(config.name).callback(_openCallback).build();
        // The factory from the configuration chooses the concrete helper; this method only
        // supplies the settings.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _typeConvertersSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _typeConvertersSet;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ShoppingListDao.class, Collections.emptyList());
        _typeConvertersMap.put(ShoppingItemDao.class, Collections.emptyList());
        _typeConvertersMap.put(SuggestionListDao.class, Collections.emptyList());
        _typeConvertersMap.put(SuggestionItemDao.class, Collections.emptyList());
        _typeConvertersMap.put(NotificationDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final NotificationDao notificationDao() {
        if (notificationDao != null) {
            return notificationDao;
        } else {
            synchronized(this) {
                if(notificationDao == null) {
                    notificationDao = new NotificationDaoImpl(this);
                }
                return notificationDao;
            }
        }
    }

    @Override
    public final ShoppingItemDao shoppingItemDao() {
        if (shoppingItemDao != null) {
            return shoppingItemDao;
        } else {
            synchronized(this) {
                if(shoppingItemDao == null) {
                    shoppingItemDao = new ShoppingItemDaoImpl(this);
                }
                return shoppingItemDao;
            }
        }
    }

    @Override
    public final ShoppingListDao shoppingListDao() {
        if (shoppingListDao != null) {
            return shoppingListDao;
        } else {
            synchronized(this) {
                if(shoppingListDao == null) {
                    shoppingListDao = new ShoppingListDaoImpl(this);
                }
                return shoppingListDao;
            }
        }
    }

    @Override
    public final SuggestionItemDao suggestionItemDao() {
        if (suggestionItemDao != null) {
            return suggestionItemDao;
        } else {
            synchronized(this) {
                if(suggestionItemDao == null) {
                    suggestionItemDao = new SuggestionItemDaoImpl(this);
                }
                return suggestionItemDao;
            }
        }
    }

    @Override
    public final SuggestionListDao suggestionListDao() {
        if (suggestionListDao != null) {
            return suggestionListDao;
        } else {
            synchronized(this) {
                if(suggestionListDao == null) {
                    suggestionListDao = new SuggestionListDaoImpl(this);
                }
                return suggestionListDao;
            }
        }
    }
}
