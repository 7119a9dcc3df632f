package de.rensavio.android.ddd;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public final class DenkstDuDaran {

	/**
	 * Copies BuildConfig.DEBUG, which is Boolean.parseBoolean(null) and therefore false.
	 */
	public static final boolean DEBUG = BuildConfig.DEBUG;

	public static final String AUTHORITY = "de.rensavio.android.ddd.DenkstDuDaran";

	public static final String PREFS_NAME = "DenkstDuDaran";

	/**
	 * Three distinct ints 0, 1 and 2; a stored value outside that range matches none of them.
	 */
	public static final int THEME_LIGHT = 0;
	public static final int THEME_DARK = 1;
	public static final int THEME_LIGHT_WITH_DARK_ACTION = 2;

	/**
	 * Package-prefixed like the action strings below, which keeps it distinct from intent strings
	 * of other apps.
	 */
	public static final String DELETE_LIST = "de.rensavio.android.ddd.DenkstDuDaran.delete.list";

	//Action Konstanten für die Intents des Sync-Vorgangs
	public static final String ACTION_INITIAL_LOGIN = "de.rensavio.android.ddd.DenkstDuDaran.initial.login";
	/**
	 * Receivers and filters compare these actions as exact strings, so changing a value here
	 * breaks any comparison still using the old literal.
	 */
	public static final String ACTION_SYNC_STARTED = "de.rensavio.android.ddd.DenkstDuDaran.sync.started";
	public static final String ACTION_SYNC_CANCELLED = "de.rensavio.android.ddd.DenkstDuDaran.sync.cancelled";
	public static final String ACTION_SYNC_FAILED = "de.rensavio.android.ddd.DenkstDuDaran.sync.failed";
	public static final String ACTION_SYNC_FINISHED = "de.rensavio.android.ddd.DenkstDuDaran.sync.finished";
	public static final String ACTION_SYNC_STATUS_CODE_INFO = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.info";
	public static final String ACTION_SYNC_STATUS_CODE_OK = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.okay";
	public static final String ACTION_SYNC_STATUS_CODE_ERROR = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error";

	//Fehler-Konstanten für die Sync-Fehlernachrichten
	public static final int ERROR_NOT_AUTHORIZED = 403;
	/**
	 * Each error code is a distinct int, so all three can serve as case labels in one switch.
	 */
	public static final int ERROR_EMAIL_ALREADY_EXISTS = 204;
	public static final int ERROR_SERVICE_NOT_AVAILABLE = 500;

	//Action WENN das Konto auf den Geräten zurück gesetzt werden muss
	public static final String ACTION_ACCOUNT_RESET = "de.rensavio.android.ddd.DenkstDuDaran.account.reset";

	//Action WENN sich das Thema der Anwendung geändert hat
	public static final String ACTION_THEME_CHANGED = "de.rensavio.android.ddd.DenkstDuDaran.theme.changed";
	
	/**
	 * Built once at class load from AUTHORITY; it belongs to none of the table classes and
	 * addresses the path clear directly under the authority.
	 */
	public static final Uri CLEAR_URI = Uri.parse("content://"+AUTHORITY+"/clear");
	
	/**
	 * Contract for shopping lists; its sort orders are SQL expressions over the column names
	 * declared here.
	 */
	public static final class ShoppingList implements BaseColumns {

        /**
         * Collection URI for lists, paired with CONTENT_TYPE for many rows and CONTENT_ITEM_TYPE
         * for a single row.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/shopping_lists");
        
        // MIME type für Multiples
        public static final String CONTENT_TYPE = 
            "vnd.android.cursor.dir/shopping_list";
        // MIME type für einzelnes
        public static final String CONTENT_ITEM_TYPE = 
            "vnd.android.cursor.item/shopping_list";

        public static final String NAME = "name";
        public static final String ITEM_COUNT = "item_count";
        public static final String DONE_PROGRESS = "done_progress";
        /**
         * Not a column but an SQL expression for ORDER BY, evaluated left to right as
         * (10000/item_count)*done_progress; with integer columns 4 items and 3 done give 2500*3 =
         * 7500 of 10000, while 3 items and 3 done give 3333*3 = 9999 because the division
         * truncates before the multiplication.
         */
        public static final String PROGRESS = "10000/item_count*done_progress";
        public static final String HASH = "hash";
        
        public static final String NO_NOTIFY = "no_notify";

        
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_CREATED = "date_created";
        public static final String DATE_DELETED = "date_deleted";
        public static final String DATE_SORTED = "date_sorted";

        /**
         * Names for increment operations on the two counters that PROGRESS is computed from.
         */
        public static final String INCREMENT_ITEM_COUNT = "increment_item_count";
        public static final String INCREMENT_DONE_PROGRESS = "increment_done_progress";

        /* Namen ersetzen */
        private static final String NAME_REPLACE  = "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u')";

        /**
         * NAME_REPLACE lowercases name and maps Ä/ä, Ö/ö and Ü/ü to a, o and u, so Äpfel is
         * compared as apfel and lands next to Ananas; ß and other accented letters are left
         * unchanged.
         */
        public static final String SORT_ORDER_NAME_ASC = NAME_REPLACE+" ASC";
        public static final String SORT_ORDER_NAME_DESC = NAME_REPLACE+" DESC";

        /**
         * Ties on progress fall back to item count and then name; the DESC variant still sorts
         * names ascending, so lists with equal progress and count always appear A to Z.
         */
        public static final String SORT_ORDER_PROGRESS_ASC = PROGRESS+" ASC, "+ITEM_COUNT+" ASC, "+NAME_REPLACE+" ASC";
        public static final String SORT_ORDER_PROGRESS_DESC = PROGRESS+" DESC, "+ITEM_COUNT+" DESC, "+NAME_REPLACE+" ASC";

        /**
         * Most recently modified first, with name breaking ties between equal timestamps;
         * DEFAULT_SORT_ORDER points here.
         */
        public static final String SORT_ORDER_DATE_MODIFIED = DATE_MODIFIED+" DESC, "+NAME_REPLACE+" ASC";

        public static final String SORT_ORDER_DATE_CREATED = DATE_CREATED+" DESC, "+NAME_REPLACE+" ASC";

        public static final String DEFAULT_SORT_ORDER = SORT_ORDER_DATE_MODIFIED;
    
    }
	
	/**
	 * Contract for entries of a list, tied to their list through shopping_list_id, together with
	 * the unit key constants and the label maps built from them.
	 */
	public static final class ShoppingListItem implements BaseColumns {

		/**
		 * Path segments; only CONTENT_PATH is used to build a URI in this class.
		 */
		public static final String CONTENT_PATH = "shopping_list_items";
		public static final String UPDATE_POSITION_PATH = "update_position";
		public static final String ORDER_PATH = "order";
		
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + CONTENT_PATH);
        
        // MIME Typ für multiple Elemente
        public static final String CONTENT_TYPE = 
            "vnd.android.cursor.dir/shopping_list_item";
        // MIME Typ für einzelnes Element
        public static final String CONTENT_ITEM_TYPE = 
            "vnd.android.cursor.item/shopping_list_item";

        public static final String NAME = "name";
        public static final String AMOUNT = "amount";
        
        /**
         * Unit keys 0 to 25; each key appears either in the language-neutral base map or, for the
         * ten units whose words differ by language, in both the German and English maps.
         */
        public static final int UNIT_KEY_X     =  0;
        public static final int UNIT_KEY_G     =  1;
        public static final int UNIT_KEY_KG    =  2; 
        public static final int UNIT_KEY_PCK   =  3;
        public static final int UNIT_KEY_STK   =  4;
        public static final int UNIT_KEY_ML    =  5;
        public static final int UNIT_KEY_L     =  6;
        public static final int UNIT_KEY_FL    =  7;
        public static final int UNIT_KEY_K     =  8;
        public static final int UNIT_KEY_CM    =  9;
        public static final int UNIT_KEY_M     = 10;
        public static final int UNIT_KEY_D     = 11;
        public static final int UNIT_KEY_PF    = 12;
        public static final int UNIT_KEY_BEUTEL= 13;
        public static final int UNIT_KEY_GLAS  = 14;
        public static final int UNIT_KEY_BCH   = 15;
        public static final int UNIT_KEY_BD    = 16;
        public static final int UNIT_KEY_OZ    = 17;
        public static final int UNIT_KEY_FLOZ  = 18;
        public static final int UNIT_KEY_GAL   = 19;
        public static final int UNIT_KEY_SCHALE= 20;
        public static final int UNIT_KEY_NETZ  = 21;
        public static final int UNIT_KEY_TUBE  = 22;
        public static final int UNIT_KEY_TAFEL = 23;
        public static final int UNIT_KEY_TOPF  = 24;
        public static final int UNIT_KEY_CT    = 25;
        
        /**
         * Labels that read the same in both languages; only these go into the base maps.
         */
        public static final String UNIT_VALUE_X      = "x";
        public static final String UNIT_VALUE_G      = "g";
        public static final String UNIT_VALUE_KG     = "kg"; 
        public static final String UNIT_VALUE_ML     = "ml";
        public static final String UNIT_VALUE_L      = "l";
        public static final String UNIT_VALUE_CM     = "cm";
        public static final String UNIT_VALUE_M      = "m";
        public static final String UNIT_VALUE_OZ     = "oz.";
        public static final String UNIT_VALUE_FLOZ   = "fl. oz.";
        public static final String UNIT_VALUE_GAL    = "gal.";
        public static final String UNIT_VALUE_SCHALE = "Schale";
        public static final String UNIT_VALUE_NETZ   = "Netz";
        public static final String UNIT_VALUE_TUBE   = "Tube";
        public static final String UNIT_VALUE_TAFEL  = "Tafel";
        public static final String UNIT_VALUE_TOPF   = "Topf";
        public static final String UNIT_VALUE_CT     = "ct.";

        public static final String UNIT_VALUE_DE_PCK    = "Pckg.";
        public static final String UNIT_VALUE_DE_STK    = "St\u00fcck";
        public static final String UNIT_VALUE_DE_FL     = "Fl.";
        public static final String UNIT_VALUE_DE_K      = "Kiste";
        public static final String UNIT_VALUE_DE_D      = "Dose";
        public static final String UNIT_VALUE_DE_PF     = "Pfund";
        public static final String UNIT_VALUE_DE_BEUTEL = "Beutel";
        public static final String UNIT_VALUE_DE_GLAS   = "Glas";
        public static final String UNIT_VALUE_DE_BCH    = "Becher";
        public static final String UNIT_VALUE_DE_BD     = "Bund";
        
        /**
         * English labels for the same ten keys, one to one with the German constants above.
         */
        public static final String UNIT_VALUE_EN_PCK    = "pk.";
        public static final String UNIT_VALUE_EN_STK    = "pc.";
        public static final String UNIT_VALUE_EN_FL     = "bottle";
        public static final String UNIT_VALUE_EN_K      = "box";
        public static final String UNIT_VALUE_EN_D      = "can";
        public static final String UNIT_VALUE_EN_PF     = "lb.";
        public static final String UNIT_VALUE_EN_BEUTEL = "bag";
        public static final String UNIT_VALUE_EN_GLAS   = "jar";
        public static final String UNIT_VALUE_EN_BCH    = "cup";
        public static final String UNIT_VALUE_EN_BD     = "bunch";
        
        public static final String UNIT = "unit";
        public static final String SHOPPING_LIST_ID = "shopping_list_id";
        public static final String IS_DONE = "is_done";
        public static final String HASH = "hash";
        public static final String NO_NOTIFY = "no_notify";
        public static final String NO_NOTIFY_WHEN_UPDATING_LIST = "no_notify_when_updating_list";
        
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_DONE = "date_done";
        public static final String DATE_CREATED = "date_created";
        public static final String DATE_DELETED = "date_deleted";
        
        /* Namen ersetzen */
        private static final String NAME_REPLACE  = "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u')";

        /**
         * Every item ordering starts with is_done ASC, so items group by that flag first and the
         * other keys only order inside each group; with is_done 0 for Zwiebeln and 1 for Apfel,
         * Zwiebeln comes first despite the name.
         */
        public static final String SORT_ORDER_NAME_ASC = IS_DONE+" ASC, "+NAME_REPLACE+" ASC";
        public static final String SORT_ORDER_NAME_DESC = IS_DONE+" ASC, "+NAME_REPLACE+" DESC";
        public static final String SORT_ORDER_DATE_MODIFIED = IS_DONE+" ASC, "+DATE_MODIFIED+" DESC, "+NAME_REPLACE+" ASC";
        public static final String SORT_ORDER_DATE_CREATED = IS_DONE+" ASC, "+DATE_CREATED+" DESC, "+NAME_REPLACE+" ASC";
        
        /**
         * position holds a manual order, and position_from and sort_order are further names around
         * it.
         */
        public static final String POSITION = "position";
        public static final String POSITION_FROM = "position_from";
        public static final String SORT_ORDER = "sort_order";
        
        /**
         * Manual order: is_done groups first, then position, with modification date and name only
         * breaking ties between equal positions.
         */
        public static final String SORT_ORDER_INDIVIDUAL = IS_DONE+" ASC, "+POSITION+" ASC, "+DATE_MODIFIED+" DESC, "+NAME_REPLACE+" ASC";

        /**
         * Items default to name order, while lists default to modification date.
         */
        public static final String DEFAULT_SORT_ORDER = SORT_ORDER_NAME_ASC;
        
        /**
         * Public, mutable HashMaps filled once in the static block, so a put from other code
         * changes them for the whole process; get returns null for a key or label that is not
         * present.
         */
        public static final Map<Integer, String>   UNIT_KEY_MAPPING    = new HashMap<Integer, String>();
        public static final Map<Integer, String>   UNIT_KEY_DE_MAPPING = new HashMap<Integer, String>();
        public static final Map<Integer, String>   UNIT_KEY_EN_MAPPING = new HashMap<Integer, String>();
        public static final Map<String, Integer> UNIT_VALUE_MAPPING   = new HashMap<String, Integer>();
        public static final Map<String, Integer> UNIT_VALUE_DE_MAPPING = new HashMap<String, Integer>();
        public static final Map<String, Integer> UNIT_VALUE_EN_MAPPING = new HashMap<String, Integer>();
        
        static {
        	// Base map: the 16 keys whose label is the same in German and English.
        	UNIT_KEY_MAPPING.put(UNIT_KEY_X     , UNIT_VALUE_X     );
            UNIT_KEY_MAPPING.put(UNIT_KEY_G     , UNIT_VALUE_G     );
            UNIT_KEY_MAPPING.put(UNIT_KEY_KG    , UNIT_VALUE_KG    );
            UNIT_KEY_MAPPING.put(UNIT_KEY_ML    , UNIT_VALUE_ML    );
            UNIT_KEY_MAPPING.put(UNIT_KEY_L     , UNIT_VALUE_L     );
            UNIT_KEY_MAPPING.put(UNIT_KEY_CM    , UNIT_VALUE_CM    );
            UNIT_KEY_MAPPING.put(UNIT_KEY_M     , UNIT_VALUE_M     );
            UNIT_KEY_MAPPING.put(UNIT_KEY_OZ    , UNIT_VALUE_OZ    );
            UNIT_KEY_MAPPING.put(UNIT_KEY_FLOZ  , UNIT_VALUE_FLOZ  );
            UNIT_KEY_MAPPING.put(UNIT_KEY_GAL   , UNIT_VALUE_GAL   );
            UNIT_KEY_MAPPING.put(UNIT_KEY_SCHALE, UNIT_VALUE_SCHALE);
            UNIT_KEY_MAPPING.put(UNIT_KEY_NETZ  , UNIT_VALUE_NETZ  );
            UNIT_KEY_MAPPING.put(UNIT_KEY_TUBE  , UNIT_VALUE_TUBE  );
            UNIT_KEY_MAPPING.put(UNIT_KEY_TAFEL , UNIT_VALUE_TAFEL );
            UNIT_KEY_MAPPING.put(UNIT_KEY_TOPF  , UNIT_VALUE_TOPF  );
            UNIT_KEY_MAPPING.put(UNIT_KEY_CT    , UNIT_VALUE_CT    );

            // Copies the 16 base entries first, then adds the ten German labels, covering all 26
            // keys 0 to 25; get(4) gives Stück.
            UNIT_KEY_DE_MAPPING.putAll(UNIT_KEY_MAPPING);
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_PCK   , UNIT_VALUE_DE_PCK   );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_STK   , UNIT_VALUE_DE_STK   );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_FL    , UNIT_VALUE_DE_FL    );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_K     , UNIT_VALUE_DE_K     );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_D     , UNIT_VALUE_DE_D     );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_PF    , UNIT_VALUE_DE_PF    );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_BEUTEL, UNIT_VALUE_DE_BEUTEL);
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_GLAS  , UNIT_VALUE_DE_GLAS  );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_BCH   , UNIT_VALUE_DE_BCH   );
            UNIT_KEY_DE_MAPPING.put(UNIT_KEY_BD    , UNIT_VALUE_DE_BD    );
            
            // Same layout with English labels; get(4) gives pc.
            UNIT_KEY_EN_MAPPING.putAll(UNIT_KEY_MAPPING);
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_PCK   , UNIT_VALUE_EN_PCK   );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_STK   , UNIT_VALUE_EN_STK   );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_FL    , UNIT_VALUE_EN_FL    );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_K     , UNIT_VALUE_EN_K     );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_D     , UNIT_VALUE_EN_D     );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_PF    , UNIT_VALUE_EN_PF    );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_BEUTEL, UNIT_VALUE_EN_BEUTEL);
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_GLAS  , UNIT_VALUE_EN_GLAS  );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_BCH   , UNIT_VALUE_EN_BCH   );
            UNIT_KEY_EN_MAPPING.put(UNIT_KEY_BD    , UNIT_VALUE_EN_BD    );
            
            
            // Reverse lookup from label to key, e.g. kg gives 2; matching is exact and
            // case-sensitive, so KG gives null.
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_X     , UNIT_KEY_X     );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_G     , UNIT_KEY_G     );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_KG    , UNIT_KEY_KG    );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_ML    , UNIT_KEY_ML    );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_L     , UNIT_KEY_L     );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_CM    , UNIT_KEY_CM    );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_M     , UNIT_KEY_M     );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_OZ    , UNIT_KEY_OZ    );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_FLOZ  , UNIT_KEY_FLOZ  );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_GAL   , UNIT_KEY_GAL   );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_SCHALE, UNIT_KEY_SCHALE);
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_NETZ  , UNIT_KEY_NETZ  );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_TUBE  , UNIT_KEY_TUBE  );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_TAFEL , UNIT_KEY_TAFEL );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_TOPF  , UNIT_KEY_TOPF  );
            UNIT_VALUE_MAPPING.put(UNIT_VALUE_CT    , UNIT_KEY_CT    );
            
            // Stück gives 4 here but pc. gives null, since English labels exist only in the
            // English map; a label has to be looked up in the map of the language it was written
            // in.
            UNIT_VALUE_DE_MAPPING.putAll(UNIT_VALUE_MAPPING);
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_PCK   , UNIT_KEY_PCK   );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_STK   , UNIT_KEY_STK   );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_FL    , UNIT_KEY_FL    );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_K     , UNIT_KEY_K     );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_D     , UNIT_KEY_D     );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_PF    , UNIT_KEY_PF    );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_BEUTEL, UNIT_KEY_BEUTEL);
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_GLAS  , UNIT_KEY_GLAS  );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_BCH   , UNIT_KEY_BCH   );
            UNIT_VALUE_DE_MAPPING.put(UNIT_VALUE_DE_BD    , UNIT_KEY_BD    );
            
            // English reverse map: pc. gives 4, Stück gives null.
            UNIT_VALUE_EN_MAPPING.putAll(UNIT_VALUE_MAPPING);
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_PCK   , UNIT_KEY_PCK   );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_STK   , UNIT_KEY_STK   );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_FL    , UNIT_KEY_FL    );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_K     , UNIT_KEY_K     );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_D     , UNIT_KEY_D     );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_PF    , UNIT_KEY_PF    );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_BEUTEL, UNIT_KEY_BEUTEL);
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_GLAS  , UNIT_KEY_GLAS  );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_BCH   , UNIT_KEY_BCH   );
            UNIT_VALUE_EN_MAPPING.put(UNIT_VALUE_EN_BD    , UNIT_KEY_BD    );
        }
        
    }

	/**
	 * Contract for catalog entries; QUERY_URI appends /query to the catalog path.
	 */
	public static final class Catalog implements BaseColumns {
		
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/catalog");
        public static final Uri QUERY_URI = Uri.parse("content://"
                + AUTHORITY + "/catalog/query");
        
        // MIME type für Multiples
        public static final String CONTENT_TYPE = 
            "vnd.android.cursor.dir/catalog";
        // MIME type für einzelnes
        public static final String CONTENT_ITEM_TYPE = 
            "vnd.android.cursor.item/catalog";

        public static final String DB_ID = "db_id";
        public static final String NAME = "name";
        public static final String IS_OWN = "is_own";
        
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_CREATED = "date_created";

        /**
         * Same umlaut-folding name expression as NAME_REPLACE in the other classes, written out in
         * full because that constant is private to each class; the three copies have to change
         * together.
         */
        public static final String DEFAULT_SORT_ORDER = "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC";
    }
	

    /**
     * Contract for rows stored from push messages that report new items.
     */
    public static final class Notification implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/notification");
        
        // MIME type für Multiples
        public static final String CONTENT_TYPE = 
            "vnd.android.cursor.dir/notification";
        // MIME type für einzelnes
        public static final String CONTENT_ITEM_TYPE = 
            "vnd.android.cursor.item/notification";

        /**
         * NOTIFICATION_ID stores the id from the push payload, separate from the row's _ID; rows
         * sort oldest date_when first by default.
         */
        public static final String NOTIFICATION_ID = "notification_id";
        public static final String DATE_WHEN = "date_when";
        public static final String HASH = "hash";
        public static final String NUM_NEW_ITEMS = "num_new_items";
        public static final String NEW_ITEMS = "new_items";
        public static final String DEVICE_NICKNAME = "device_nickname";
        
        /* Datum */
        public static final String DEFAULT_SORT_ORDER = DATE_WHEN+" ASC";
    }
}
