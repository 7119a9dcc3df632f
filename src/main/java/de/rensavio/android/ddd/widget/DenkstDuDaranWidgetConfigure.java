/*
 * Configuration screen for a newly placed widget. It themes itself from the app's saved theme and
 * lets the user pick a shopping list, an item sort order, a widget theme and whether to use units.
 * On done it stores those choices in default shared preferences under keys prefixed with the
 * widget id, then has the provider redraw that widget. The static save, load and delete helpers
 * share this key scheme. Non-premium users are sent to the purchase screen first, and any result
 * but OK closes the configuration.
 */
package de.rensavio.android.ddd.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.PurchaseUtil;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.PurchaseActivity;
import de.rensavio.android.ddd.view.KeyValueAdapter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DenkstDuDaranWidgetConfigure extends SherlockFragmentActivity
{

    private static final String TAG = DenkstDuDaranWidgetConfigure.class.getName();

    /**
     * Serves both as the app-wide preference key and as the suffix of the per-widget key, e.g.
     * widget 7 stores its flag under "7_use_units".
     */
    public static final String USE_UNITS = "use_units";
    public static final int PREMIUM_REQUEST_CODE = 4444;
    public static final String THEME = "widget:theme";

    /**
     * Theme codes as stored in preferences. The widget theme saved on done is only ever light or
     * dark; the third code only comes from the app-wide "theme" setting.
     */
    private static final int THEME_LIGHT = 0;
    private static final int THEME_DARK = 1;
    private static final int THEME_LIGHT_WITH_DARK_BAR = 2;

    private static final String PREF_SHOPPING_LIST_ITEM_SORT_ORDER = "shoppingListItemSortOrder";
    private static final String PREF_SHOPPING_LIST_SORT_ORDER = "shoppingListSortOrder";

    // lower-cased name with German umlauts mapped to plain vowels for sorting
    private static final String NAME_NORMALIZED = "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u')";

    /**
     * Every item order puts open items before done ones and breaks remaining ties by the
     * normalised name. The default and name-ascending strings are identical.
     */
    private static final String ITEM_SORT_ORDER_DEFAULT = "is_done ASC, " + NAME_NORMALIZED + " ASC";
    private static final String ITEM_SORT_ORDER_CREATED_DESC = "is_done ASC, date_created DESC, " + NAME_NORMALIZED + " ASC";
    private static final String ITEM_SORT_ORDER_MODIFIED_DESC = "is_done ASC, date_modified DESC, " + NAME_NORMALIZED + " ASC";
    private static final String ITEM_SORT_ORDER_NAME_ASC = "is_done ASC, " + NAME_NORMALIZED + " ASC";
    private static final String ITEM_SORT_ORDER_NAME_DESC = "is_done ASC, " + NAME_NORMALIZED + " DESC";
    private static final String ITEM_SORT_ORDER_POSITION = "is_done ASC, position ASC, date_modified DESC, " + NAME_NORMALIZED + " ASC";
    /**
     * Order for the lists themselves, used when the user has saved no list order: most recently
     * modified first, then by name.
     */
    private static final String LIST_SORT_ORDER_DEFAULT = "date_modified DESC, " + NAME_NORMALIZED + " ASC";

    private Context mContext;
    private int mAppWidgetId;
    private Spinner mListSpinner;
    private Spinner mSortOrderSpinner;
    private View mUseUnits;
    private Spinner mThemeSpinner;

    /**
     * Layout, menu and style resource ids chosen in onCreate from the app theme, so the screen
     * matches the app.
     */
    private int mMenuRes;
    private int mSpinnerRes;
    private int mMediumSpinnerRes;
    private int mSpinnerDropDownRes;
    private int mThemeRes;

    private SharedPreferences mSettings;
    private String mItemSortOrder;
    private boolean mIsUseUnits;

    /**
     * Stays null when there are no lists. Done is then disabled, and done is the only path that
     * reads this adapter.
     */
    private ListAdapter mListAdapter;
    /**
     * Index into R.array.shopping_list_item_sort_order, using the same indices the switch in
     * onOptionsItemSelected maps back to SQL.
     */
    private int mSelectedSortOrderPosition;
    private boolean mNoListsAvailable = false;
    private int mTheme;
    private int mSelectedThemePosition;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	// 0 equals INVALID_APPWIDGET_ID, so an intent without extras counts as having no widget id and
	// the activity finishes below.
	mAppWidgetId = 0;

	mSettings = PreferenceManager.getDefaultSharedPreferences(this);
	mItemSortOrder = mSettings.getString(PREF_SHOPPING_LIST_ITEM_SORT_ORDER, ITEM_SORT_ORDER_DEFAULT);
	mIsUseUnits = mSettings.getBoolean(USE_UNITS, true);

	mTheme = mSettings.getInt("theme", THEME_LIGHT);
	// Maps the saved item sort clause to a spinner index, and later checks win.
	// ITEM_SORT_ORDER_POSITION contains both "date_modified DESC" and "position", so it passes
	// through 1 and ends at 4. A clause matching none stays at 2, name ascending.
	mSelectedSortOrderPosition = 2;
	if (mItemSortOrder.contains("date_created DESC")) {
	    mSelectedSortOrderPosition = 0;
	}
	if (mItemSortOrder.contains("date_modified DESC")) {
	    mSelectedSortOrderPosition = 1;
	}
	if (mItemSortOrder.contains("name DESC")) {
	    mSelectedSortOrderPosition = 3;
	}
	if (mItemSortOrder.contains("position")) {
	    mSelectedSortOrderPosition = 4;
	}

	// Any unknown theme code falls to the light branch.
	switch (mTheme) {
	case THEME_DARK:
	    mThemeRes = R.style.Theme_Dark;
	    mMenuRes = R.menu.widget_configure_dark;
	    mMediumSpinnerRes = R.layout.medium_spinner_item_dark;
	    mSpinnerRes = R.layout.simple_spinner_item_dark;
	    mSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_dark;
	    mSelectedThemePosition = 1;
	    break;
	case THEME_LIGHT_WITH_DARK_BAR:
	    mThemeRes = R.style.Theme_Light_DarkActionBar;
	    mMenuRes = R.menu.widget_configure_dark;
	    mMediumSpinnerRes = R.layout.medium_spinner_item_light;
	    mSpinnerRes = R.layout.simple_spinner_item_light;
	    mSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_light;
	    break;
	default:
	    mThemeRes = R.style.Theme_Light;
	    mMenuRes = R.menu.widget_configure_light;
	    mMediumSpinnerRes = R.layout.medium_spinner_item_light;
	    mSpinnerRes = R.layout.simple_spinner_item_light;
	    mSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_light;
	    mSelectedThemePosition = 0;
	    break;
	}

	// The theme must be applied before super.onCreate and setContentView so the inflated views and
	// action bar pick it up.
	setTheme(mThemeRes);
	super.onCreate(savedInstanceState);

	// default result cancelled
	setResult(RESULT_CANCELED);

	setContentView(R.layout.widget_configure);
	getSupportActionBar().setTitle(R.string.widget_configuration);

	mContext = this;

	mListSpinner = (Spinner) findViewById(R.id.lists);

	ContentResolver cr = getContentResolver();
	// Offers only lists whose date_deleted is 0, in the user's saved list order or the default
	// above.
	Cursor c = cr.query(DenkstDuDaran.ShoppingList.CONTENT_URI, new String[] {
		"_id",
		"hash",
		"name"
	}, "date_deleted = ?", new String[] { String.valueOf(0) }, mSettings.getString(PREF_SHOPPING_LIST_SORT_ORDER,
		LIST_SORT_ORDER_DEFAULT));

	// With no lists the spinner is disabled, and mNoListsAvailable later disables done, so no hash
	// is ever read from an empty cursor.
	if (c.getCount() > 0) {
	    mListAdapter = new ListAdapter(this, mMediumSpinnerRes, c, new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
	    mListAdapter.setDropDownViewResource(mSpinnerDropDownRes);
	    mListSpinner.setAdapter(mListAdapter);
	} else {
	    mNoListsAvailable = true;
	    mListSpinner.setEnabled(false);
	    mListSpinner.setClickable(false);
	}

	mSortOrderSpinner = (Spinner) findViewById(R.id.sort_order);
	String[] orders = getResources().getStringArray(R.array.shopping_list_item_sort_order);
	// The same array serves as keys and labels, so the closed and opened spinner show the same
	// text. Only the selected index matters when saving.
	KeyValueAdapter sortOrderAdapter = new KeyValueAdapter(this, mSpinnerDropDownRes, mSpinnerRes, orders, orders);
	mSortOrderSpinner.setAdapter(sortOrderAdapter);
	mSortOrderSpinner.setSelection(mSelectedSortOrderPosition);

	mUseUnits = findViewById(R.id.use_units);
	// on android 3.x we need to use the checkbox widget instead of the
	// switch
	if (Build.VERSION.SDK_INT < 14) {
	    ((CheckBox) mUseUnits).setChecked(mIsUseUnits);
	} else {
	    ((Switch) mUseUnits).setChecked(mIsUseUnits);
	}

	mThemeSpinner = (Spinner) findViewById(R.id.theme);
	orders = getResources().getStringArray(R.array.widget_themes);
	// The variables are reused for the theme spinner, whose index follows the widget_themes array:
	// 0 light, 1 dark.
	sortOrderAdapter = new KeyValueAdapter(this, mSpinnerDropDownRes, mSpinnerRes, orders, orders);
	mThemeSpinner.setAdapter(sortOrderAdapter);
	mThemeSpinner.setSelection(mSelectedThemePosition);

	// Find the widget id from the intent.
	Intent intent = getIntent();
	Bundle extras = intent.getExtras();
	if (extras != null) {
	    // Falls back to INVALID_APPWIDGET_ID when the extras lack the widget id.
	    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	// If they gave us an intent without the widget id, just bail.
	if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	    finish();
	}

	// Runs after the screen is built. The purchase result arrives in onActivityResult, which
	// closes this screen unless it is OK.
	if (!PurchaseUtil.isPremium(this)) {
	    Intent purcaseIntent = new Intent(mContext, PurchaseActivity.class);
	    purcaseIntent.putExtra("requestCode", PREMIUM_REQUEST_CODE);
	    startActivityForResult(purcaseIntent, PREMIUM_REQUEST_CODE);
	}
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	MenuInflater menuInflater = getSupportMenuInflater();
	menuInflater.inflate(mMenuRes, menu);

	// Done stays disabled without lists, since saving needs a list hash.
	if (mNoListsAvailable) {
	    menu.findItem(R.id.menu_done).setEnabled(false);
	}

	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	boolean result = false;
	switch (item.getItemId()) {
	case R.id.menu_done:
	    // Save the chosen settings and push the widget update
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    setResult(RESULT_OK, resultValue);

	    Bundle extra = new Bundle();
	    // The spinner position indexes the cursor row whose hash identifies the chosen list.
	    extra.putString("hash", mListAdapter.getItemHash(mListSpinner.getSelectedItemPosition()));
	    // The stored value is the full SQL order clause, not the index: 0 created, 1 modified, 2
	    // name ascending, 3 name descending, 4 manual position. Any other index stores the
	    // default.
	    switch (mSortOrderSpinner.getSelectedItemPosition()) {
	    case 0:
		extra.putString("sort_order", ITEM_SORT_ORDER_CREATED_DESC);
		break;
	    case 1:
		extra.putString("sort_order", ITEM_SORT_ORDER_MODIFIED_DESC);
		break;
	    case 2:
		extra.putString("sort_order", ITEM_SORT_ORDER_NAME_ASC);
		break;
	    case 3:
		extra.putString("sort_order", ITEM_SORT_ORDER_NAME_DESC);
		break;
	    case 4:
		extra.putString("sort_order", ITEM_SORT_ORDER_POSITION);
		break;
	    default:
		extra.putString("sort_order", ITEM_SORT_ORDER_DEFAULT);
		break;
	    }

	    // Only light and dark are offered; any other index stores light.
	    switch (mThemeSpinner.getSelectedItemPosition()) {
	    case 0:
		extra.putInt(THEME, THEME_LIGHT);
		break;
	    case 1:
		extra.putInt(THEME, THEME_DARK);
		break;
	    default:
		extra.putInt(THEME, THEME_LIGHT);
		break;
	    }

	    // Reads whichever widget type onCreate cast for this platform level: a CheckBox below API
	    // 14, a Switch otherwise.
	    extra.putBoolean(USE_UNITS, Build.VERSION.SDK_INT < 14 ? ((CheckBox) mUseUnits).isChecked() : ((Switch) mUseUnits).isChecked());
	    // commit writes synchronously, so the options are stored before the provider update below
	    // runs for this widget id.
	    saveAppWidgetOptions(mContext, mAppWidgetId, extra);

	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
	    DenkstDuDaranWidgetProvider.updateAppWidget(mContext, appWidgetManager, mAppWidgetId);

	    finish();
	    result = true;
	    break;
	case R.id.menu_cancel:
	    finish();
	default:
	    result = super.onOptionsItemSelected(item);
	}

	return result;
    }

    /**
     * Writes the four options under keys prefixed by the widget id. Widget 12, for example, gets
     * "12_hash", "12_sort_order", "12_use_units" and "12_widget:theme".
     */
    public static void saveAppWidgetOptions(Context context, int appWidgetId, Bundle extra)
    {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString(appWidgetId + "_hash", extra.getString("hash"));
	editor.putString(appWidgetId + "_sort_order", extra.getString("sort_order"));
	editor.putBoolean(appWidgetId + "_use_units", extra.getBoolean(USE_UNITS));
	editor.putInt(appWidgetId + "_" + THEME, extra.getInt(THEME));
	editor.commit();
    }

    /**
     * Reads the same keys back. A widget with nothing saved yields a null hash, the default item
     * order, units off and the light theme.
     */
    public static Bundle loadAppWidgetOptions(Context context, int appWidgetId)
    {
	Bundle appWidgetOptions = new Bundle();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	appWidgetOptions.putString("hash", prefs.getString(appWidgetId + "_hash", null));
	appWidgetOptions.putString("sort_order", prefs.getString(appWidgetId + "_sort_order", ITEM_SORT_ORDER_DEFAULT));
	appWidgetOptions.putBoolean("use_units", prefs.getBoolean(appWidgetId + "_" + USE_UNITS, false));
	appWidgetOptions.putInt(THEME, prefs.getInt(appWidgetId + "_" + THEME, THEME_LIGHT));
	return appWidgetOptions;
    }

    /**
     * Removes all four per-widget keys so a removed widget id leaves no options behind.
     */
    public static void deleteAppWidgetOptions(Context context, int appWidgetId)
    {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor editor = prefs.edit();
	editor.remove(appWidgetId + "_hash");
	editor.remove(appWidgetId + "_sort_order");
	editor.remove(appWidgetId + "_" + USE_UNITS);
	editor.remove(appWidgetId + "_" + THEME);
	editor.commit();
    }

    /**
     * Cursor adapter that also exposes each row's hash column, which the spinner itself does not
     * display.
     */
    private class ListAdapter extends SimpleCursorAdapter
    {

	private Cursor mCursor;

	public ListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
	{
	    super(context, layout, c, from, to, flags);
	    mCursor = c;
	}

	/**
	 * Moves the cursor the adapter also draws from, so position must be a valid row index of the
	 * list query.
	 */
	public String getItemHash(int position)
	{
	    mCursor.moveToPosition(position);
	    return mCursor.getString(mCursor.getColumnIndex("hash"));
	}

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	// Only the purchase screen is started for a result here, so any non-OK result ends
	// configuration with the RESULT_CANCELED set in onCreate.
	if (resultCode != RESULT_OK) {
	    finish();
	}
    }
}
