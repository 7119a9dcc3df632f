/*
 * Serves shopping lists, their items, a product catalog and stored notifications from one SQLite
 * database, with each content URI routed through a UriMatcher code to a table. Writes to items are
 * passed on to a nested update() of the owning list, which recomputes the done and item counts and
 * keeps the list's timestamps current. Item positions are kept gapless by shifting neighbouring
 * rows whenever an item is deleted or moved. Inserts fill in missing columns and a hash built by
 * generateUuid from the version code and device id read in onCreate. The value keys no_notify and
 * no_notify_when_updating_list are stripped before writing and only decide whether notifyChange
 * runs; list-level writes also start WidgetUpdateService unless a preference turns that off.
 */
package de.rensavio.android.ddd.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.service.WidgetUpdateService;

import java.util.HashMap;
import java.util.UUID;

public class DenkstDuDaranProvider extends ContentProvider {

    public static final String DATABASE_NAME = "denkst-du-daran.db";
    /**
     * Route code for the "clear" path; it is handled only by delete(), which empties every table.
     */
    public static final int CLEAR = 7;

    private static final String TAG = "DenkstDuDaranProvider";
    /**
     * onUpgrade has cases for versions 1 through 5, which bring an older file up to this schema;
     * raising this number needs a matching new case there.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Identity column maps built in the static block and handed to the query builder for each
     * table's routes.
     */
    private static HashMap<String, String> sListProjectionMap;
    private static HashMap<String, String> sItemProjectionMap;
    private static HashMap<String, String> sCatalogProjectionMap;
    private static HashMap<String, String> sNotificationProjectionMap;

    /**
     * Codes returned by sUriMatcher.match(); every switch in this class branches on them, so each
     * value must stay distinct, including CLEAR.
     */
    private static final int SHOPPING_LISTS = 1;
    private static final int SHOPPING_LIST_ID = 2;
    private static final int SHOPPING_LIST_ITEMS = 3;
    private static final int SHOPPING_LIST_ITEM_ID = 4;
    private static final int CATALOG = 5;
    private static final int CATALOG_ID = 6;
    private static final int CATALOG_QUERY = 12;
    private static final int NOTIFICATION = 10;
    private static final int NOTIFICATION_ID = 11;
    private static final int ORDER_ITEM_POSITIONS = 8;
    private static final int UPDATE_ITEM_POSITION = 9;

    private static final UriMatcher sUriMatcher;

    private static final String SHOPPING_LIST_TABLE_NAME = "shopping_list";
    private static final String SHOPPING_LIST_ITEM_TABLE_NAME = "shopping_list_item";
    private static final String CATALOG_TABLE_NAME = "catalog";
    private static final String NOTIFICATION_TABLE_NAME = "notification";

    // default sort orders, names compared with umlauts folded to their base letters
    private static final String SORT_ORDER_LISTS = "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
    /**
     * is_done sorts ascending, so open items (0) come before done ones (1), each group ordered by
     * folded name.
     */
    private static final String SORT_ORDER_ITEMS = "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
    private static final String SORT_ORDER_CATALOG = "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";

    /**
     * Package version code, put into every generated hash; it stays 1 if the package lookup in
     * onCreate fails.
     */
    private int versionCode;
    /**
     * Secure ANDROID_ID, or an empty string when it is unavailable; used only as one input to
     * generateUuid.
     */
    private String androidDeviceId;

    /**
     * Opens the database file and builds or migrates its schema; one instance per provider is kept
     * in mOpenHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Kept so onUpgrade can read and rewrite the default shared preferences.
         */
        private Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database gets the final schema here and never runs onUpgrade, so these four
            // statements must match the result of the whole upgrade chain.
            db.execSQL("CREATE TABLE " + SHOPPING_LIST_TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY,"
                    + "hash TEXT UNIQUE,"
                    + "name TEXT,"
                    + "date_created INTEGER,"
                    + "date_modified INTEGER,"
                    + "date_deleted INTEGER,"
                    + "date_sorted INTEGER,"
                    + "done_progress INTEGER,"
                    + "item_count INTEGER" + ");");

            db.execSQL("CREATE TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY,"
                    + "hash TEXT UNIQUE,"
                    + "name TEXT,"
                    + "date_created INTEGER,"
                    + "date_modified INTEGER,"
                    + "date_deleted INTEGER,"
                    + "date_done INTEGER,"
                    + "is_done INTEGER,"
                    + "amount REAL,"
                    + "unit INTEGER,"
                    + "shopping_list_id INTEGER,"
                    + "position INTEGER" + ");");

            db.execSQL("CREATE TABLE " + CATALOG_TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY,"
                    + "db_id INTEGER,"
                    + "name TEXT,"
                    + "date_created INTEGER,"
                    + "date_modified INTEGER,"
                    + "is_own INTEGER" + ");");

            db.execSQL("CREATE TABLE " + NOTIFICATION_TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY,"
                    + "notification_id INTEGER,"
                    + "date_when INTEGER,"
                    + "hash TEXT,"
                    + "num_new_items INTEGER,"
                    + "new_items TEXT,"
                    + "device_nickname TEXT" + ");");
        }

        /**
         * The switch on oldVersion has no breaks, so each case falls through to all later ones and
         * applies every step from that version up to the current one; for example a file at
         * version 4 runs case 4 (date_sorted and position columns) and then case 5 (notification
         * table).
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // retrieve user settings to adapt them
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

            switch (oldVersion) {
                case 1:
                    // upgrade catalog table
                    db.execSQL("ALTER TABLE " + CATALOG_TABLE_NAME + " ADD COLUMN db_id INTEGER;");

                    // reset the catalog sync timestamp to a non-zero value
                    SharedPreferences.Editor editor = settings.edit();
                    // Sets the catalog sync timestamp preference to 1, the same value case 3
                    // writes.
                    editor.putLong("lastCatalogSync", 1L);
                    editor.commit();
                case 2:
                    // add field is_done to item's table
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " ADD COLUMN is_done INTEGER;");
                    // Items already finished before this column existed are marked done from their
                    // date_done.
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " SET is_done = 1 WHERE date_done > 0;");
                case 3:
                    // recreate items' table
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " SET is_done = 1 WHERE date_done > 0;");
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " ADD COLUMN amount REAL;");
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " ADD COLUMN unit INTEGER;");
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " SET amount = 1;");
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " SET unit = 0;");
                    // Rebuilds the items table by rename, create, copy and drop; the new table has
                    // no position column, which case 4 adds right after.
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " RENAME TO test_table");
                    db.execSQL("CREATE TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " (" +
                            "_id INTEGER PRIMARY KEY," +
                            "hash TEXT UNIQUE," +
                            "name TEXT," +
                            "date_created INTEGER," +
                            "date_modified INTEGER," +
                            "date_deleted INTEGER," +
                            "date_done INTEGER," +
                            "is_done INTEGER," +
                            "amount REAL," +
                            "unit INTEGER," +
                            "shopping_list_id INTEGER" + ");");
                    // _id is copied over unchanged, so item ids and their shopping_list_id links
                    // keep the same values.
                    db.execSQL("INSERT INTO " + SHOPPING_LIST_ITEM_TABLE_NAME +
                            " (_id, hash, name, date_created, date_modified, date_deleted, date_done, " +
                            "is_done, amount, unit, shopping_list_id) " +
                            "SELECT _id, hash, name, date_created, date_modified, date_deleted, date_done, " +
                            "is_done, amount, unit, shopping_list_id " +
                            "FROM test_table");
                    db.execSQL("DROP TABLE test_table");

                    // reset catalog and list sync timestamps
                    editor = settings.edit();
                    editor.putLong("lastCatalogSync", 1L);
                    editor.putLong("lastSync", 1L);
                    editor.commit();

                    // change to new sort order when user has the old one
                    String customShoppingListItemSortOrder = settings.getString("shoppingListItemSortOrder", SORT_ORDER_ITEMS);
                    // The earlier default item order; only a preference equal to exactly this text
                    // is replaced, and any other custom order is left as it is.
                    String selectAll = "is_done ASC, lower(name) ASC";
                    if (customShoppingListItemSortOrder.equals(selectAll)) {
                        editor.putString("shoppingListItemSortOrder", SORT_ORDER_ITEMS);
                        editor.commit();
                    }
                case 4:
                    // modify shopping list table
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_TABLE_NAME + " ADD COLUMN date_sorted INTEGER;");
                    // Existing lists get date_sorted seeded from their last modification time.
                    db.execSQL("UPDATE " + SHOPPING_LIST_TABLE_NAME + " SET date_sorted = date_modified;");

                    // modify shopping list item table
                    db.execSQL("ALTER TABLE " + SHOPPING_LIST_ITEM_TABLE_NAME + " ADD COLUMN position INTEGER;");
                    // Every existing item starts at position 0, while new inserts count from the
                    // list's maximum position plus one.
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " SET position = 0;");
                // Must create the same columns as the notification table in onCreate, since either
                // path can produce the file.
                case 5:
                    // create notification table
                    db.execSQL("CREATE TABLE " + NOTIFICATION_TABLE_NAME
                            + " (_id INTEGER PRIMARY KEY,"
                            + "notification_id INTEGER,"
                            + "date_when INTEGER,"
                            + "hash TEXT,"
                            + "num_new_items INTEGER,"
                            + "new_items TEXT,"
                            + "device_nickname TEXT" + ");");
                default:
                    break;
            }
        }
    }

    /**
     * Created in onCreate; every query, insert, update and delete gets its database from this
     * helper.
     */
    private DatabaseHelper mOpenHelper;

    /**
     * Only sets up state; the database itself is opened lazily by the first getReadableDatabase or
     * getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        versionCode = 1;
        try {
            // Both lookups swallow their exceptions, so provider start-up never fails here and the
            // defaults set just before each try remain.
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        androidDeviceId = "";
        try {
            // getString can return null, which is turned into an empty string so string
            // concatenation in generateUuid never sees null here.
            androidDeviceId =
                    Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidDeviceId == null) androidDeviceId = "";
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Picks the table, projection map, any id filter and a default sort order by route, then runs
     * either the query builder or, for the catalog search route, a hand-written UNION query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LISTS:
                qb.setTables(SHOPPING_LIST_TABLE_NAME);
                qb.setProjectionMap(sListProjectionMap);
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_LISTS;
                }
                break;
            case SHOPPING_LIST_ID:
                qb.setTables(SHOPPING_LIST_TABLE_NAME);
                qb.setProjectionMap(sListProjectionMap);
                // Path segments are "shopping_lists", id, ...; "#" in the patterns makes the
                // segment numeric, so index 1 is the list id and index 3 the item id.
                qb.appendWhere("_id = " + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_LISTS;
                }
                break;
            case SHOPPING_LIST_ITEMS:
                qb.setTables(SHOPPING_LIST_ITEM_TABLE_NAME);
                qb.setProjectionMap(sItemProjectionMap);
                qb.appendWhere("shopping_list_id = " + uri.getPathSegments().get(1));
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_ITEMS;
                }
                break;
            case SHOPPING_LIST_ITEM_ID:
                qb.setTables(SHOPPING_LIST_ITEM_TABLE_NAME);
                qb.setProjectionMap(sItemProjectionMap);
                // Filters on the item id alone; the list id in the same URI is not part of the
                // condition.
                qb.appendWhere("_id = " + uri.getPathSegments().get(3));
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_ITEMS;
                }
                break;
            case CATALOG:
                qb.setTables(CATALOG_TABLE_NAME);
                qb.setProjectionMap(sCatalogProjectionMap);
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_CATALOG;
                }
                break;
            case NOTIFICATION:
                qb.setTables(NOTIFICATION_TABLE_NAME);
                qb.setProjectionMap(sNotificationProjectionMap);
                // Notifications are always ordered oldest first; a sort order from the caller is
                // ignored for this route.
                sortOrder = "date_when ASC";
                break;
            case CATALOG_QUERY:
                qb.setTables(CATALOG_TABLE_NAME);
                qb.setProjectionMap(sCatalogProjectionMap);
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = SORT_ORDER_CATALOG;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // if is CATALOG_QUERY provide "magic" to also find strange names (fancy characters, spaces, umlauts etc.)
        Cursor c;
        // This route ignores projection, selection and sortOrder and always returns just _id and
        // name.
        if (CATALOG_QUERY == sUriMatcher.match(uri)) {
            String selectSQL = "SELECT _id, name FROM " + CATALOG_TABLE_NAME;
            String sql = selectSQL;
            // SQL expression that strips spaces, hyphens and opening parentheses from name,
            // lowercases it, then replaces the umlauts with their base vowels and the sharp s with
            // "ss".
            String eliminateSpecialChars = "replace(replace(replace(replace(replace(replace(replace(" +
                    "lower(replace(replace(replace(name, ' ', ''), '-', ''), '(', ''))" +
                    ", '\u00c4', 'a'), '\u00e4', 'a')" +
                    ", '\u00d6', 'o'), '\u00f6', 'o')" +
                    ", '\u00dc', 'u'), '\u00fc', 'u')" +
                    ", '\u00df', 'ss')";
            if (selectionArgs != null) {
                // The filter is used as given, so only its folded form can match; for "milch" the
                // args become "milch%", "_%milch%" and "milch%", the first SELECT returns names
                // beginning with milch and the second returns names like "vollmilch" that contain
                // it later but do not begin with it.
                String filter = selectionArgs[0];
                selectionArgs = new String[3];
                selectionArgs[0] = filter + "%";
                selectionArgs[1] = "_%" + filter + "%";
                // prefix matches first, then inner matches that are not prefix matches
                selectionArgs[2] = selectionArgs[0];
                sql += " WHERE " + eliminateSpecialChars + " LIKE ?";
                sql += " UNION ALL ";
                sql += selectSQL + " WHERE " + eliminateSpecialChars + " LIKE ? AND " + eliminateSpecialChars + " NOT LIKE ?";
            }
            // With selectionArgs null the SQL has no WHERE and no ORDER BY, so every catalog row
            // is returned in table order.
            c = db.rawQuery(sql, selectionArgs);
        } else {
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Observers registered for this URI are told to requery when a matching notifyChange is
        // sent by insert, update or delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Fills in missing columns per route, inserts one row and returns a URI; any failed or refused
     * insert ends in the SQLException at the bottom.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            // Works on a copy, so the flag keys removed below and the defaults added are not
            // written into the caller's object.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Long now = Long.valueOf(System.currentTimeMillis());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        boolean values_has_no_notify = false;

        // The flag keys are not table columns and have to be removed before db.insert, which would
        // otherwise fail on them.
        if (values.containsKey("no_notify")) {
            values_has_no_notify = values.getAsBoolean("no_notify");
            values.remove("no_notify");
        }
        if (values.containsKey("no_notify")) {
            values_has_no_notify = values.getAsBoolean("no_notify");
            values.remove("no_notify");
        }
        boolean values_has_no_notify_when_updating_list = false;
        if (values.containsKey("no_notify_when_updating_list")) {
            values_has_no_notify_when_updating_list = values.getAsBoolean("no_notify_when_updating_list");
            values.remove("no_notify_when_updating_list");
        }

        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LISTS:
                if (values.containsKey("hash") == false) {
                    // A caller-provided hash is kept, which lets rows arriving from elsewhere keep
                    // their identity; the column is UNIQUE, so a duplicate hash makes db.insert
                    // return -1 and the method throw.
                    values.put("hash", generateUuid(values.getAsString("name"), now));
                }
                if (values.containsKey("date_created") == false) {
                    values.put("date_created", now);
                }
                if (values.containsKey("date_modified") == false) {
                    values.put("date_modified", now);
                }
                // a newly inserted shopping list is never marked deleted
                values.put("date_deleted", 0L);
                // "name" is passed as the null-column hack so an empty value set still produces a
                // valid INSERT.
                long shoppinglistRowId = db.insert(SHOPPING_LIST_TABLE_NAME, "name", values);
                if (shoppinglistRowId > 0) {
                    Uri shoppinglistUri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, shoppinglistRowId);
                    // the caller may suppress the change notification
                    if (!values_has_no_notify) {
                        getContext().getContentResolver().notifyChange(shoppinglistUri, null);
                    }
                    return shoppinglistUri;
                }
                break;
            case SHOPPING_LIST_ITEMS:
                // The list id comes from the URI, not from the values; the stored row's
                // shopping_list_id is whatever the caller put in values.
                String shoppinglistId = uri.getPathSegments().get(1);
                if (values.containsKey("hash") == false) {
                    values.put("hash", generateUuid(values.getAsString("name"), now));
                }
                if (values.containsKey("date_created") == false) {
                    values.put("date_created", now);
                }
                if (values.containsKey("date_modified") == false) {
                    values.put("date_modified", now);
                }
                if (values.containsKey("date_deleted") == false) {
                    values.put("date_deleted", 0L);
                }
                if (values.containsKey("date_done") == false) {
                    values.put("date_done", 0L);
                }
                if (values.containsKey("is_done") == false) {
                    // Derived from date_done when not given: date_done 0 gives is_done 0, any
                    // positive time gives 1.
                    values.put("is_done", (values.getAsLong("date_done") > 0 ? 1 : 0));
                }
                if (values.containsKey("amount") == false) {
                    values.put("amount", 1);
                }
                if (values.containsKey("unit") == false) {
                    values.put("unit", 0);
                }
                if (values.containsKey("position") == false) {
                    // Appends the item after the list's last live item; max() yields NULL when the
                    // list has no live items, which reads as 0 here, so the first item gets
                    // position 1.
                    String selectMaxPosition = "SELECT max(position) " +
                            "FROM " + SHOPPING_LIST_ITEM_TABLE_NAME + " " +
                            "WHERE shopping_list_id = ? " +
                            "AND date_deleted = ?";
                    Cursor cur = db.rawQuery(selectMaxPosition, new String[]{String.valueOf(shoppinglistId), "0"});
                    cur.moveToFirst();
                    values.put("position", cur.getInt(0) + 1);
                    cur.close();
                }
                // An item given a non-zero date_deleted is not inserted and the method ends in the
                // SQLException at the bottom.
                if (values.getAsLong("date_deleted") != 0) {
                    break;
                }
                // The owning list gets the item's date_modified as both date_modified and
                // date_sorted; going through update() also recomputes its done and item counts
                // and, unless no_notify is set, notifies the list URI and starts the widget
                // service.
                ContentValues updateShoppingListValues = new ContentValues();
                if (values_has_no_notify_when_updating_list) {
                    updateShoppingListValues.put("no_notify", true);
                }
                long itemId = db.insert(SHOPPING_LIST_ITEM_TABLE_NAME, "name", values);
                updateShoppingListValues.put("date_modified", values.getAsLong("date_modified"));
                updateShoppingListValues.put("date_sorted", values.getAsLong("date_modified"));
                // update shopping list that contains this item
                update(
                        ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(shoppinglistId)),
                        updateShoppingListValues,
                        null,
                        null
                );
                if (itemId > 0) {
                    // the caller may suppress the change notification
                    if (!values_has_no_notify) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    // Returns the list's items collection URI rather than a URI with the new
                    // item's id.
                    return uri;
                }
                break;
            case CATALOG:
                if (values.containsKey("date_created") == false) {
                    values.put("date_created", now);
                }
                if (values.containsKey("is_own") == false) {
                    values.put("is_own", 0);
                }
                // Catalog rows get date_created and is_own = 0 by default but no hash and no
                // date_modified.
                long catalogItemId = db.insert(CATALOG_TABLE_NAME, "name", values);
                if (catalogItemId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;
            case NOTIFICATION:
                // Values are inserted as given, with "hash" as the null-column hack.
                long notificationId = db.insert(NOTIFICATION_TABLE_NAME, "hash", values);
                if (notificationId > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    return uri;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Applies values per route and returns the rows changed, including those changed by nested
     * list updates; the shopping-list routes may call this method again for the owning list.
     */
    @Override
    public int update(Uri uri, ContentValues initialValues, String where, String[] whereArgs) {
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        Long now = Long.valueOf(System.currentTimeMillis());
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        boolean values_has_no_notify = false;
        if (values.containsKey("no_notify")) {
            values_has_no_notify = values.getAsBoolean("no_notify");
            values.remove("no_notify");
        }
        if (values.containsKey("no_notify")) {
            values_has_no_notify = values.getAsBoolean("no_notify");
            values.remove("no_notify");
        }
        boolean values_has_no_notify_when_updating_list = false;
        if (values.containsKey("no_notify_when_updating_list")) {
            values_has_no_notify_when_updating_list = values.getAsBoolean("no_notify_when_updating_list");
            values.remove("no_notify_when_updating_list");
        }
        // The widget refresh service is started after list-level writes unless the
        // doNotRunUpdateWidgetService preference is true.
        Intent updateWidgetService = new Intent(getContext(), WidgetUpdateService.class);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean doNotRunUpdateWidgetService = settings.getBoolean("doNotRunUpdateWidgetService", false);
        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LISTS:
                // Updates the lists matched by the caller's where with no counts recomputed.
                count = db.update(SHOPPING_LIST_TABLE_NAME, values, where, whereArgs);
                if (!doNotRunUpdateWidgetService) {
                    getContext().startService(updateWidgetService);
                }
                break;
            case SHOPPING_LIST_ID:
                String shoppinglistId = uri.getPathSegments().get(1);
                // Never moves date_modified backwards: stored 2000 and given 1500 keeps 2000,
                // while given 2500 writes 2500.
                if (values.containsKey("date_modified")) {
                    // keep the later of the stored and the given modification date
                    Cursor shoppingListsCursor = query(
                            ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(shoppinglistId)),
                            new String[]{"date_modified"},
                            null,
                            null,
                            SORT_ORDER_LISTS
                    );
                    shoppingListsCursor.moveToFirst();
                    long update_date_modified = values.getAsLong("date_modified");
                    if (shoppingListsCursor.getLong(shoppingListsCursor.getColumnIndex("date_modified")) > update_date_modified) {
                        update_date_modified = shoppingListsCursor.getLong(shoppingListsCursor.getColumnIndex("date_modified"));
                    }
                    values.put("date_modified", update_date_modified);
                    shoppingListsCursor.close();
                }
                // Counts the list's live items (date_deleted = 0) via the items route; those with
                // date_done > 0 are done, so 5 live items with 2 done give done_progress 2 and
                // item_count 5.
                int doneCount = 0;
                int allCount = 0;
                // get done count and all count
                Cursor items = query(
                        Uri.withAppendedPath(uri, "shopping_list_items"),
                        new String[]{"date_done"},
                        "date_deleted=0",
                        null,
                        SORT_ORDER_ITEMS
                );
                allCount = items.getCount();
                while (items.moveToNext()) {
                    if (items.getLong(items.getColumnIndex("date_done")) > 0) {
                        doneCount++;
                    }
                }
                items.close();
                values.put("done_progress", doneCount);
                values.put("item_count", allCount);

                // A write carrying only date_sorted, as sent after deletes and reorders, leaves
                // date_modified as it is; otherwise an absent date_modified becomes now.
                if (!values.containsKey("date_sorted") && !values.containsKey("date_modified")) {
                    values.put("date_modified", now);
                }

                // The list row is chosen by the URI's id; the caller's where is not used on this
                // route.
                count = db.update(SHOPPING_LIST_TABLE_NAME, values, "_id = " + shoppinglistId, whereArgs);
                if (!doNotRunUpdateWidgetService) {
                    getContext().startService(updateWidgetService);
                }
                break;
            case SHOPPING_LIST_ITEMS:
                // The caller's where is joined after "AND", so this route expects a where clause
                // from the caller.
                shoppinglistId = uri.getPathSegments().get(1);
                if (!values.containsKey("date_modified")) {
                    values.put("date_modified", now);
                }
                if (values.containsKey("date_done")) {
                    if (!values.containsKey("is_done")) {
                        values.put("is_done", (values.getAsLong("date_done") > 0 ? 1 : 0));
                    }
                }
                // update shopping list items
                count = db.update(SHOPPING_LIST_ITEM_TABLE_NAME, values,
                        "shopping_list_id = " + shoppinglistId + " AND " + where, whereArgs);

                // update shopping list that contains this items
                ContentValues shoppinglistValues = new ContentValues();
                // Passing the item date_modified up makes the list's timestamp and counts follow
                // the change, with the keep-the-later rule applied inside the nested call.
                shoppinglistValues.put("date_modified", values.getAsLong("date_modified"));
                count += update(
                        ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(shoppinglistId)),
                        shoppinglistValues,
                        null,
                        null
                );
                break;
            case SHOPPING_LIST_ITEM_ID:
                shoppinglistId = uri.getPathSegments().get(1);
                String itemId = uri.getPathSegments().get(3);
                ContentValues updateShoppingListValues = new ContentValues();
                if (!values.containsKey("date_modified")) {
                    values.put("date_modified", now);
                }
                if (values.containsKey("date_done")) {
                    if (!values.containsKey("is_done")) {
                        values.put("is_done", (values.getAsLong("date_done") > 0 ? 1 : 0));
                    }
                }
                // Whenever date_deleted is present, the item's current position is read first and
                // all later live items of the list move up by one before this item is updated.
                if (values.containsKey("date_deleted")) {
                    // update positions
                    Cursor deletedItemCursor = query(
                            uri,
                            new String[]{"position"},
                            where,
                            whereArgs,
                            "position ASC"
                    );
                    if (deletedItemCursor.moveToFirst()) {
                        int position = deletedItemCursor.getInt(0);
                        deletedItemCursor.close();
                        // With live positions 1 to 5 and item 3 deleted, items 4 and 5 become 3
                        // and 4; item 3 itself is not shifted because its position is not greater
                        // than 3.
                        db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " " +
                                "SET position = (position - 1) " +
                                "WHERE shopping_list_id = " + shoppinglistId + " " +
                                "AND date_deleted = 0 " +
                                "AND position > " + position + ";");

                        // update shopping lists sort date to trigger relevant updates
                        updateShoppingListValues.put("date_sorted", now);
                    }
                }
                // the caller may suppress the list's change notification
                if (values_has_no_notify_when_updating_list) {
                    updateShoppingListValues.put("no_notify", true);
                }
                // The list always gets the item's date_modified and, after a deletion shift,
                // date_sorted = now.
                updateShoppingListValues.put("date_modified", values.getAsLong("date_modified"));
                // update shopping list items
                count = db.update(SHOPPING_LIST_ITEM_TABLE_NAME, values, "_id = " + itemId, whereArgs);
                // update shopping list that contains this item
                count += update(
                        ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(shoppinglistId)),
                        updateShoppingListValues,
                        null,
                        null
                );
                break;
            // Catalog writes set date_modified to now when absent and trigger no list update or
            // widget refresh.
            case CATALOG:
                if (!values.containsKey("date_modified")) {
                    values.put("date_modified", now);
                }
                count = db.update(CATALOG_TABLE_NAME, values, where, whereArgs);
                break;
            case CATALOG_ID:
                String catalogId = uri.getPathSegments().get(1);
                if (!values.containsKey("date_modified")) {
                    values.put("date_modified", now);
                }
                count = db.update(CATALOG_TABLE_NAME, values, "_id = " + catalogId, whereArgs);
                break;
            // Moves one item from position_from to position and shifts the items between so
            // positions stay gapless; date_sorted, given or now, goes to the list rather than the
            // item.
            case ORDER_ITEM_POSITIONS:
                shoppinglistId = uri.getPathSegments().get(1);
                itemId = uri.getPathSegments().get(3);
                updateShoppingListValues = new ContentValues();
                // date_sorted is taken out of the item values because it is a list column, not an
                // item column.
                if (!values.containsKey("date_sorted")) {
                    updateShoppingListValues.put("date_sorted", now);
                } else {
                    updateShoppingListValues.put("date_sorted", values.getAsLong("date_sorted"));
                    values.remove("date_sorted");
                }
                if (values.containsKey("position") && values.containsKey("position_from")) {
                    // get old & new position
                    int oldPosition = values.getAsInteger("position_from").intValue();
                    int newPosition = values.getAsInteger("position").intValue();
                    // other items between new and old positions must be +/-1
                    String sqlStatement = "UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " " +
                            "SET position = (position %s) " +
                            "WHERE shopping_list_id = " + shoppinglistId + " AND " +
                            "position %s " + oldPosition + " AND " +
                            "position %s " + newPosition + ";";
                    // Moving down from 2 to 5 shifts items at 3, 4 and 5 to 2, 3 and 4; moving up
                    // from 5 to 2 shifts items at 2, 3 and 4 to 3, 4 and 5; equal positions shift
                    // nothing. The shift does not look at date_deleted.
                    if (newPosition > oldPosition) {
                        db.execSQL(String.format(sqlStatement, "- 1", ">", "<="));
                    } else if (oldPosition > newPosition) {
                        db.execSQL(String.format(sqlStatement, "+ 1", "<", ">="));
                    }
                    // position_from only steers the shift and has no column, so it is dropped
                    // before the item update.
                    values.remove("position_from");
                }
                // update position of specifically selected item
                count = db.update(SHOPPING_LIST_ITEM_TABLE_NAME, values, "_id = " + itemId, whereArgs);
                // update timestamp "date_sorted" of shopping list that contains this items
                count += update(
                        ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(shoppinglistId)),
                        updateShoppingListValues,
                        null,
                        null
                );
                break;
            // Writes the values to the item only, with no shifting, no list update and no
            // notification.
            case UPDATE_ITEM_POSITION:
                itemId = uri.getPathSegments().get(3);
                count = db.update(SHOPPING_LIST_ITEM_TABLE_NAME, values, "_id = " + itemId, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // position changes of shopping list items never notify
        if (sUriMatcher.match(uri) == ORDER_ITEM_POSITIONS || sUriMatcher.match(uri) == UPDATE_ITEM_POSITION) {
            values_has_no_notify = true;
        }
        // Other routes notify their own URI unless the caller set no_notify; nested list updates
        // have already notified the list URI on their own.
        if (!values_has_no_notify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Deletes rows by route, keeps the remaining items' positions gapless and touches the owning
     * list; the count includes item rows removed with their list.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        Long now = Long.valueOf(System.currentTimeMillis());
        long shopping_list_id;
        Intent updateWidgetService = new Intent(getContext(), WidgetUpdateService.class);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean doNotRunUpdateWidgetService = settings.getBoolean("doNotRunUpdateWidgetService", false);

        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LISTS:
                // Items of every matched list are removed; the last list's items are removed after
                // the loop.
                Cursor c = query(uri, new String[]{"_id"}, where, whereArgs, null);
                // For lists 3, 7 and 9 the loop deletes the items of 3 while reading 7 and those
                // of 7 while reading 9, and the block after the loop deletes those of 9; the ids
                // are read before the lists are deleted because afterwards the where would match
                // nothing.
                shopping_list_id = 0;
                while (c.moveToNext()) {
                    if (shopping_list_id > 0) {
                        count += db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, "shopping_list_id = ?", new String[]{String.valueOf(shopping_list_id)});
                    }
                    shopping_list_id = c.getLong(c.getColumnIndex("_id"));
                }
                c.close();
                // Lists matched by the where are deleted after their ids were collected, then the
                // last list's items.
                count += db.delete(SHOPPING_LIST_TABLE_NAME, where, whereArgs);
                if (shopping_list_id > 0) {
                    count += db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, "shopping_list_id = " + shopping_list_id, new String[0]);
                }
                if (!doNotRunUpdateWidgetService) {
                    getContext().startService(updateWidgetService);
                }
                break;
            case SHOPPING_LIST_ID:
                // Removes the list and all its items; this route does not start the widget
                // service.
                String id = uri.getPathSegments().get(1);
                count = db.delete(SHOPPING_LIST_TABLE_NAME, "_id = " + id, whereArgs);
                count += db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, "shopping_list_id = " + id, whereArgs);
                break;
            case SHOPPING_LIST_ITEMS:
                id = uri.getPathSegments().get(1);
                // update positions
                Cursor positionCursor = query(
                        uri,
                        new String[]{"position"},
                        "date_deleted IS NULL AND " + where,
                        whereArgs,
                        "position ASC"
                );
                // Takes the lowest position among the matched rows whose date_deleted is NULL and
                // moves every later item of the list up by one, once, however many rows are then
                // deleted.
                if (positionCursor.moveToFirst()) {
                    int position = positionCursor.getInt(0);
                    positionCursor.close();
                    db.execSQL("UPDATE " + SHOPPING_LIST_ITEM_TABLE_NAME + " " +
                            "SET position = (position - 1) " +
                            "WHERE shopping_list_id = ? " +
                            "AND position > " + position + ";", new Object[]{id});
                }
                // The caller's where is joined after "AND", so this route, like the position
                // lookup above, expects one.
                count = db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, "shopping_list_id = " + id + " AND " + where, whereArgs);
                // The nested list update sets date_sorted and recomputes the list's done and item
                // counts from the rows still present.
                if (count > 0) {
                    // update shopping lists sort date to trigger relevant updates
                    ContentValues updateShoppingListValues = new ContentValues();
                    updateShoppingListValues.put("date_sorted", now);
                    update(
                            ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(id)),
                            updateShoppingListValues,
                            null,
                            null
                    );
                }
                break;
            case SHOPPING_LIST_ITEM_ID:
                id = uri.getPathSegments().get(1);
                String itemId = uri.getPathSegments().get(3);
                // Removes the item by id without shifting other items' positions; the list is
                // touched only if a row was actually deleted.
                count = db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, "_id = " + itemId, whereArgs);
                if (count > 0) {
                    // update shopping lists sort date to trigger relevant updates
                    ContentValues updateShoppingListValues = new ContentValues();
                    updateShoppingListValues.put("date_sorted", now);
                    update(
                            ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, Long.parseLong(id)),
                            updateShoppingListValues,
                            null,
                            null
                    );
                }
                break;
            case CATALOG:
                count = db.delete(CATALOG_TABLE_NAME, where, whereArgs);
                break;
            case CATALOG_ID:
                id = uri.getPathSegments().get(1);
                count = db.delete(CATALOG_TABLE_NAME, "_id = " + id, whereArgs);
                break;
            // Empties all four tables; count stays 0 because the results are not added up.
            case CLEAR:
                db.delete(SHOPPING_LIST_TABLE_NAME, null, null);
                db.delete(SHOPPING_LIST_ITEM_TABLE_NAME, null, null);
                db.delete(CATALOG_TABLE_NAME, null, null);
                db.delete(NOTIFICATION_TABLE_NAME, null, null);
                break;
            case NOTIFICATION_ID:
                id = uri.getPathSegments().get(1);
                count = db.delete(NOTIFICATION_TABLE_NAME, "_id = " + id, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A clear notifies the shopping list root URI instead of its own URI, so list observers
        // refresh; every other route notifies the URI it was called with.
        if (sUriMatcher.match(uri) != CLEAR) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        if (sUriMatcher.match(uri) == CLEAR) {
            getContext().getContentResolver().notifyChange(DenkstDuDaran.ShoppingList.CONTENT_URI, null);
        }

        return count;
    }

    /**
     * Returns the MIME type for the list, item and catalog routes; any other route, including the
     * notification, query and position routes, throws.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LISTS:
                return "vnd.android.cursor.dir/shopping_list";
            case SHOPPING_LIST_ITEMS:
                return "vnd.android.cursor.dir/shopping_list_item";
            case SHOPPING_LIST_ID:
                return "vnd.android.cursor.item/shopping_list";
            case SHOPPING_LIST_ITEM_ID:
                return "vnd.android.cursor.item/shopping_list_item";
            case CATALOG:
                return "vnd.android.cursor.dir/catalog";
            case CATALOG_ID:
                return "vnd.android.cursor.item/catalog";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts the given rows exactly as passed, skipping the defaults, hash, position logic and
     * notifications of insert(), and counts every row handed to db.insert.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int affected = 0;
        switch (sUriMatcher.match(uri)) {
            case SHOPPING_LIST_ITEMS:
                try {
                    // All rows go in one transaction; if any insert throws, endTransaction runs
                    // without setTransactionSuccessful and the whole batch is rolled back.
                    db.beginTransaction();
                    for (int i = 0; i < values.length; i++) {
                        db.insert(SHOPPING_LIST_ITEM_TABLE_NAME, "name", values[i]);
                        affected++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case CATALOG:
                try {
                    db.beginTransaction();
                    for (int i = 0; i < values.length; i++) {
                        db.insert(CATALOG_TABLE_NAME, "name", values[i]);
                        affected++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return affected;
    }


    /**
     * Builds a row hash from a random UUID, the name, the time and the device id, so two rows with
     * the same name and time still differ; a null name shows up as "null" in the input string.
     */
    private String generateUuid(String name, Long date) {
        // generate UUID in first place
        UUID uuid = UUID.randomUUID();
        String uuid_str = uuid.toString();
        String date_str = String.valueOf(date);

        String raw = uuid_str + "_" + name + "_" + date_str + "_" + androidDeviceId;

        String hex = Utils.sha1hash(raw);
        // The digest is prefixed with "a", the version code and an underscore, so with versionCode
        // 12 the result reads "a12_" followed by the digest from Utils.sha1hash.
        return "a" + versionCode + "_" + hex;
    }

    // URI patterns and column projection maps
    static {
        // Unmatched URIs give NO_MATCH, which falls into each switch's default branch and throws.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists", SHOPPING_LISTS);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists/#", SHOPPING_LIST_ID);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists/#/shopping_list_items", SHOPPING_LIST_ITEMS);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists/#/shopping_list_items/#", SHOPPING_LIST_ITEM_ID);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "catalog", CATALOG);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "catalog/#", CATALOG_ID);
        // "query" is not numeric, so this path does not collide with "catalog/#".
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "catalog/query", CATALOG_QUERY);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "notification", NOTIFICATION);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "notification/#", NOTIFICATION_ID);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "clear", CLEAR);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists/#/shopping_list_items/#/order", ORDER_ITEM_POSITIONS);
        sUriMatcher.addURI("de.rensavio.android.ddd.DenkstDuDaran", "shopping_lists/#/shopping_list_items/#/update_position", UPDATE_ITEM_POSITION);

        // Each map sends every public column name to the same table column, and the query builder
        // resolves requested columns through these maps.
        sListProjectionMap = new HashMap<String, String>();
        sListProjectionMap.put("_id", "_id");
        sListProjectionMap.put("hash", "hash");
        sListProjectionMap.put("name", "name");
        sListProjectionMap.put("date_created", "date_created");
        sListProjectionMap.put("date_modified", "date_modified");
        sListProjectionMap.put("date_deleted", "date_deleted");
        sListProjectionMap.put("date_sorted", "date_sorted");
        sListProjectionMap.put("done_progress", "done_progress");
        sListProjectionMap.put("item_count", "item_count");

        sItemProjectionMap = new HashMap<String, String>();
        sItemProjectionMap.put("_id", "_id");
        sItemProjectionMap.put("hash", "hash");
        sItemProjectionMap.put("name", "name");
        sItemProjectionMap.put("date_created", "date_created");
        sItemProjectionMap.put("date_modified", "date_modified");
        sItemProjectionMap.put("date_deleted", "date_deleted");
        sItemProjectionMap.put("date_done", "date_done");
        sItemProjectionMap.put("is_done", "is_done");
        sItemProjectionMap.put("amount", "amount");
        sItemProjectionMap.put("unit", "unit");
        sItemProjectionMap.put("shopping_list_id", "shopping_list_id");
        sItemProjectionMap.put("position", "position");

        sCatalogProjectionMap = new HashMap<String, String>();
        sCatalogProjectionMap.put("_id", "_id");
        sCatalogProjectionMap.put("db_id", "db_id");
        sCatalogProjectionMap.put("name", "name");
        sCatalogProjectionMap.put("date_created", "date_created");
        sCatalogProjectionMap.put("date_modified", "date_modified");

        sNotificationProjectionMap = new HashMap<String, String>();
        sNotificationProjectionMap.put("_id", "_id");
        sNotificationProjectionMap.put("notification_id", "notification_id");
        sNotificationProjectionMap.put("date_when", "date_when");
        sNotificationProjectionMap.put("hash", "hash");
        sNotificationProjectionMap.put("num_new_items", "num_new_items");
        sNotificationProjectionMap.put("new_items", "new_items");
        sNotificationProjectionMap.put("device_nickname", "device_nickname");
    }
}
