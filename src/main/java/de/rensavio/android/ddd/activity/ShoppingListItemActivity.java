/*
 * Shows the items of one shopping list and lets the user switch lists, search, sort, share, tick
 * items done, drag items into a custom order, and select several items to edit, delete or move.
 * The activity's own loader fills the action-bar list spinner. The single InteractiveFragment in
 * the pager runs loader 0 over the chosen list's items, and its InteractiveCursorAdapter places
 * two section headers and an add footer among the cursor rows. Most state is static (current list
 * id, hash and name, checked items, action mode, settings, and the activity itself in mContext),
 * so the nested static fragments and dialogs read and change it directly. The activity steers the
 * fragment by writing "id", "selection" and "selectionArgs" into the fragment's argument bundle
 * and restarting loader 0, which also rereads mItemSortOrder. Item changes go through the content
 * resolver and, unless the isOffline preference is true, are followed by starting SyncService.
 */
package de.rensavio.android.ddd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.viewpagerindicator.TitlePageIndicator;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.PurchaseUtil;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.service.SyncService;
import de.rensavio.android.ddd.view.KeyValueAdapter;
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the loader callback for the navigation spinner's list cursor, as the action-bar
 * list-navigation listener, and as the search view's text and expand/collapse listener. Item
 * loading itself is left to the nested InteractiveFragment.
 */
public class ShoppingListItemActivity extends SyncActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, ActionBar.OnNavigationListener, SearchView.OnQueryTextListener,
		MenuItem.OnActionExpandListener {

	private static final String TAG = ShoppingListItemActivity.class.getName();

	private static final int CATEGORY_ALL = R.string.category_all;

	/**
	 * getCount returns this value, so the pager holds exactly one page. Every fragment lookup in
	 * this class uses the tag ending in ":0", and the check-box helpers use
	 * mPager.getChildAt(mPager.getCurrentItem()); both depend on that single page.
	 */
	private static final int NUM_PAGES = 1;

	/**
	 * These are static so that static helpers such as showCheckBoxes and hideCheckBoxes, and the
	 * page adapter, can reach the pager and the adapter without an instance.
	 */
	private static ViewPager mPager;
	private TitlePageIndicator mIndicator;
	private static InteractivePagerAdapter mAdapter;

	/**
	 * Set true in onResume and false in onPause, and exposed through isVisible() so that code
	 * outside the activity can tell whether it is in the foreground.
	 */
	private static boolean mIsVisible = false;
	
	// SPINNER
	private static SimpleCursorAdapter mNavigationAdapter;
	/**
	 * The row index of the current list in the navigation spinner. onNavigationItemSelected
	 * compares against it to ignore a reselection of the same list, and it is passed on to the add
	 * and settings screens.
	 */
	private static int mSelectedNavigationListPosition;

	// THEME
	private static int mTheme;
	/**
	 * The theme resource fields below are all filled by the theme switch in onCreate before any
	 * view is inflated. The static ones are read later by the static adapter, row, footer and
	 * dialog code.
	 */
	private static int mThemeRes;
	private int mLayoutRes;
	private int mMenuRes;
	private static int mActionModeMenuRes;
	private static int dialogSpinnerRes;
	private static int dialogSpinnerDropDownRes;

	private int spinnerRes;
	private int spinnerDropDownRes;
	private static int mSectionHeaderRes;
	private static int mRowLayoutRes;
	private static int mRowImageSrcRes;
	private static int mFooterLayoutRes;

	// CURRENT LIST
	private static long mCurrentListId;
	private static String mCurrentListHash;
	private static String mCurrentListName;

	/**
	 * The default shared preferences. Keys read in this file include theme, isOffline, use_units,
	 * activated_screen, both sort orders, and "notification:" followed by a list hash.
	 */
	static SharedPreferences mSettings;

	// USE UNITS
	private static boolean useUnitsChanged = false;
	/**
	 * Only sets a flag when the units preference changes. InteractiveFragment.onResume consumes
	 * the flag: it restarts the item loader so rows are rebound with or without the amount text,
	 * then clears the flag.
	 */
	private BroadcastReceiver mUseUnitsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"de.rensavio.android.ddd.service.USE_UNITS_CHANGED")) {
				useUnitsChanged = true;
			}
		}
	};

	// SHOPPING LIST - CHECK ITEM
	static Bundle mCheckedItems = new Bundle();

	// ACTIONMODE
	static ActionMode mActionMode = null;
	private static ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflates the theme's action-mode menu and records the mode before the rows get their
			// check boxes. The records must be in place first because bindView and the click
			// handlers test mActionMode.
			MenuInflater inflater = mContext.getSupportMenuInflater();
			inflater.inflate(mActionModeMenuRes, menu);
			mActionMode = mode;
			showCheckBoxes();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returns false to report that the menu was not changed here; handleActionMode toggles
			// the visibility of the edit and move items directly.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean didSomething = true;
			// Each handled item opens a dialog fragment. That dialog then reads mCheckedItems and
			// ends the action mode itself once its work is done.
			switch (item.getItemId()) {

			case R.id.action_mode_edit_item:
				showEditDialog();
				break;
				
			case R.id.action_mode_delete_item:
				showDeleteDialog();
				break;
				
			case R.id.action_mode_move_item:
				showMoveDialog();
				
			default:
				didSomething = false;
				break;

			}
			return didSomething;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The dialogs clear mCheckedItems before calling finish, and the clear here covers
			// finishes from any other path. Nulling mActionMode before hideCheckBoxes means the
			// check-change callbacks fired while unticking find no running mode to update.
			if (mActionMode != null) {
				mCheckedItems.clear();
				mActionMode = null;
				hideCheckBoxes();
			}
		}
	};
	/**
	 * Read by bindView so that rows recycled or scrolled into view during selection also show
	 * their check box. onCreate restores it as true whenever the saved checked-item bundle is
	 * non-empty.
	 */
	private static boolean mVisibleCheckBoxes = false;
	private SearchView mSearchView;
	private MenuItem mSearchItem;
	private static ShareActionProvider mShareActionProvider;
	private MenuItem mIndividualSortItem;
	/**
	 * Sent to PurchaseActivity when a non-premium user picks individual sorting, and matched again
	 * in onActivityResult.
	 */
	public static final int PREMIUM_INDIVIDUAL_REQUEST_CODE = 3333;
	/**
	 * Assigned by EditDialogFragment.onCreateDialog. onResume and onSaveInstanceState touch it
	 * only while EditDialogFragment.isCloseFrag() is false, that is, while the edit dialog is
	 * open.
	 */
	public static Spinner mUnitSpinner;
	public static KeyValueAdapter mUnitAdapter;
	private String mCurrentFilter;
	/**
	 * Unit keys from R.array.unit_keys, loaded in InteractiveFragment.onActivityCreated.
	 * EditDialogFragment searches them to find the spinner position that matches an item's stored
	 * unit.
	 */
	private static String[] mUnitKeys;
	/**
	 * Both sort orders are raw SQL ORDER BY clauses passed straight to queries. They start from
	 * defaults in onCreate and are replaced by the menu choice, which is also persisted.
	 */
	private static String mListSortOrder;
	private static String mItemSortOrder;

	// CONSTANTS
	public static final String NAVIGATION_SELECTION = "date_deleted = ?";
	public static final String[] NAVIGATION_PROJECTION = { "_id", "hash", "name" };
	public static final String[] NAVIGATION_SELECTION_ARGS = { String.valueOf(0) };

	/**
	 * SELECTION paired with SELECTION_ARGS {"0","0"} keeps items that are not deleted and have any
	 * date_done at or above 0, so both open and done items load. The search filter appends its own
	 * clause to this string.
	 */
	public static final String SELECTION = "date_deleted = ? AND date_done >= ?";
	public static final String SELECTION_DONE = "date_deleted = ? AND date_done > ?";
	public static final String SELECTION_TODO = "date_deleted = ? AND date_done = ?";
	/**
	 * position is read by drop(). shopping_list_id, amount and unit are read when the edit dialog
	 * is filled.
	 */
	public static final String[] PROJECTION = { "_id", "name", "hash", "date_done", "amount", "unit", "shopping_list_id", "position" };
	public static final String[] SELECTION_ARGS = { String.valueOf(0), String.valueOf(0) };

	// LOADER
	private int mLoaderId = -1;

	/**
	 * Set in onCreate right after setContentView. The static dialogs, the action-mode callback and
	 * the share builder use it as their context, content resolver and fragment manager.
	 */
	private static ShoppingListItemActivity mContext;

	/**
	 * Unit key for the edit dialog's spinner. It is restored from saved state, and onResume
	 * selects the spinner entry whose key equals it while the dialog is open.
	 */
	private String mUnitKey = "x";

	// SEARCH ITEM RESTORE
	boolean mIsIconifiedOnPause = true;
	private String mFilterOnPause;

	@Override
	public void onBackPressed() {
		// Returns to ShoppingListActivity instead of the back stack. CLEAR_TOP drops anything
		// above that activity, the syncStarted flag inherited from SyncActivity is passed along,
		// and both the flag and overridePendingTransition(0,0) remove the transition animation.
		Intent gotoHome = new Intent(this, ShoppingListActivity.class);
		gotoHome.putExtra("syncStarted", syncStarted);
		gotoHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		gotoHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(gotoHome);
		finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// REFRESH WIDGET
		if (!mSettings.contains("isOffline")
				&& Build.VERSION.SDK_INT >= 11) {
			finish();
			startActivity(new Intent(mContext, HomeActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(mContext);
			ComponentName thisWidget = new ComponentName(
					getApplicationContext(),
					DenkstDuDaranWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			for (int i = 0; i < appWidgetIds.length; i++) {
				DenkstDuDaranWidgetProvider.updateAppWidget(mContext,
						appWidgetManager, appWidgetIds[i]);
				appWidgetManager.notifyAppWidgetViewDataChanged(
						appWidgetIds[i], android.R.id.list);
			}
		}
		// SET INTENT
		mCurrentListHash = intent.getStringExtra("hash");
		if (intent.hasExtra("position")) {
			mCurrentListId = intent.getLongExtra("id", 1L);
			mCurrentListName = intent.getStringExtra("name");
		} else {
			// The intent switches to a list chosen by hash, so the old selection, which holds item
			// ids of the previous list, is dropped and the action mode ends.
			if (mActionMode != null) {
				mCheckedItems.clear();
				mActionMode.finish();
			}
			Cursor cursor = getContentResolver().query(
					DenkstDuDaran.ShoppingList.CONTENT_URI,
					NAVIGATION_PROJECTION, NAVIGATION_SELECTION,
					NAVIGATION_SELECTION_ARGS, mListSortOrder);
			// Scans the non-deleted lists for the matching hash. After a match, moveToLast makes
			// the next moveToNext return false, so the loop ends. If no row matches, the id and
			// name keep their previous values.
			while (cursor.moveToNext()) {
				if (mCurrentListHash.equals(cursor.getString(cursor.getColumnIndex("hash")))) {
					mCurrentListId = cursor.getLong(cursor.getColumnIndex("_id"));
					mCurrentListName = cursor.getString(cursor.getColumnIndex("name"));
					cursor.moveToLast();
				}
			}
			cursor.close();
		}
		// Restarting the activity's loader makes onLoadFinished look for the new mCurrentListId
		// and select that row in the navigation spinner.
		getSupportLoaderManager().restartLoader(mLoaderId, null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// THEME
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		// Theme 1 picks the dark resources, 2 the light layouts with a dark action bar and dark
		// menus, and any other value the light set. In each branch the isOffline preference
		// chooses the offline menu variant.
		mTheme = mSettings.getInt("theme", 0);
		switch (mTheme) {

		case 1:
			// DARK
			mThemeRes = R.style.Theme_Dark;
			mActionModeMenuRes = R.menu.shopping_list_item_action_mode_dark;
			mLayoutRes = R.layout.shopping_list_item_pager_dark;
			mMenuRes = mSettings.getBoolean("isOffline",
					false) ? R.menu.shopping_list_item_offline_dark
					: R.menu.shopping_list_item_dark;
			spinnerRes = R.layout.navigation_spinner_item_dark;
			spinnerDropDownRes = R.layout.navigation_spinner_dropdown_item_dark;
			mSectionHeaderRes = R.layout.section_header_dark;
			mRowLayoutRes = R.layout.shopping_list_item_dark;
			mRowImageSrcRes = R.drawable.btn_check_buttonless_off_dark;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_dark;
			dialogSpinnerRes = R.layout.simple_spinner_item_dark;
			// Below API 11 the dark theme uses the light dropdown row, and the other two themes
			// use the dark spinner row.
			dialogSpinnerDropDownRes = Build.VERSION.SDK_INT < 11 ? R.layout.simple_spinner_dropdown_item_light
					: R.layout.simple_spinner_dropdown_item_dark;
			break;

		case 2:
			// MIXED
			mThemeRes = R.style.Theme_Light_DarkActionBar;
			mActionModeMenuRes = R.menu.shopping_list_item_action_mode_dark;
			mLayoutRes = R.layout.shopping_list_item_pager_light;
			mMenuRes = mSettings.getBoolean("isOffline",
					false) ? R.menu.shopping_list_item_offline_dark
					: R.menu.shopping_list_item_dark;
			spinnerRes = R.layout.navigation_spinner_item_dark;
			spinnerDropDownRes = R.layout.navigation_spinner_dropdown_item_dark;
			mSectionHeaderRes = R.layout.section_header_light;
			mRowLayoutRes = R.layout.shopping_list_item_light;
			mRowImageSrcRes = R.drawable.btn_check_buttonless_off_light;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_light;
			dialogSpinnerRes = Build.VERSION.SDK_INT < 11 ? R.layout.simple_spinner_item_dark
					: R.layout.simple_spinner_item_light;
			dialogSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_light;
			break;

		default:
			// LIGHT
			mThemeRes = R.style.Theme_Light;
			mActionModeMenuRes = R.menu.shopping_list_item_action_mode_light;
			mLayoutRes = R.layout.shopping_list_item_pager_light;
			mMenuRes = mSettings.getBoolean("isOffline",
					false) ? R.menu.shopping_list_item_offline_light
					: R.menu.shopping_list_item_light;
			spinnerRes = R.layout.navigation_spinner_item_light;
			spinnerDropDownRes = R.layout.navigation_spinner_dropdown_item_light;
			mSectionHeaderRes = R.layout.section_header_light;
			mRowLayoutRes = R.layout.shopping_list_item_light;
			mRowImageSrcRes = R.drawable.btn_check_buttonless_off_light;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_light;
			dialogSpinnerRes = Build.VERSION.SDK_INT < 11 ? R.layout.simple_spinner_item_dark
					: R.layout.simple_spinner_item_light;
			dialogSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_light;
			break;

		}
		// setTheme has to run before super.onCreate and setContentView, or the inflated layout
		// would not use the chosen theme.
		setTheme(mThemeRes);

		super.onCreate(savedInstanceState);
		setContentView(mLayoutRes);
		// mContext is assigned before anything that might reach the static helpers, all of which
		// dereference it.
		mContext = this;

		// REFRESH WIDGET
		if (!mSettings.contains("isOffline")
				&& Build.VERSION.SDK_INT >= 11) {
			finish();
			startActivity(new Intent(mContext, HomeActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(mContext);
			ComponentName thisWidget = new ComponentName(
					getApplicationContext(),
					DenkstDuDaranWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			for (int i = 0; i < appWidgetIds.length; i++) {
				DenkstDuDaranWidgetProvider.updateAppWidget(mContext,
						appWidgetManager, appWidgetIds[i]);
				appWidgetManager.notifyAppWidgetViewDataChanged(
						appWidgetIds[i], android.R.id.list);
			}
		}

		// ACTIONBAR
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// SORT ORDER
		String orderBy = "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
		mListSortOrder = mSettings.getString("shoppingListSortOrder", orderBy);
		orderBy = "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
		mItemSortOrder = mSettings.getString("shoppingListItemSortOrder", orderBy);
		// A saved individual (position) order is kept only for premium users. Otherwise it is
		// replaced by the name order and the replacement is written back, so later reads of the
		// preference, such as bindView's handle check, also see the name order.
		if (!PurchaseUtil.isPremium(this)
				&& mItemSortOrder
						.equals("is_done ASC, position ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC")) {
			mItemSortOrder = "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString("shoppingListItemSortOrder", mItemSortOrder);
			editor.commit();
		}

		// mActionMode is static and may still point at a mode from an earlier instance, so it is
		// reset before any restore logic runs.
		mActionMode = null;

		// GET INTENT
		if (getIntent() != null) {
			mCurrentListHash = getIntent().getStringExtra("hash");
			// Without a "position" extra, the list's row index is found by counting rows up to the
			// hash match. That count matches the spinner only because the activity loader queries
			// the same non-deleted lists in the same mListSortOrder.
			if (!getIntent().hasExtra("position")) {
				Cursor cursor = getContentResolver().query(
						DenkstDuDaran.ShoppingList.CONTENT_URI,
						NAVIGATION_PROJECTION, NAVIGATION_SELECTION,
						NAVIGATION_SELECTION_ARGS, mListSortOrder);
				int pos = 0;
				while (cursor.moveToNext()) {
					if (mCurrentListHash.equals(cursor.getString(cursor.getColumnIndex("hash")))) {
						mSelectedNavigationListPosition = pos;
						mCurrentListId = cursor.getLong(cursor.getColumnIndex("_id"));
						mCurrentListName = cursor.getString(cursor.getColumnIndex("name"));
						cursor.moveToLast();
					}
					pos++;
				}
				cursor.close();
			} else {
				mSelectedNavigationListPosition = getIntent().getIntExtra("position", 0);
				mCurrentListId = getIntent().getLongExtra("id", 1L);
				mCurrentListName = getIntent().getStringExtra("name");
			}
		}

		// RESTORE
		if (savedInstanceState != null) {
			mCheckedItems = savedInstanceState.getBundle("checkedItems");
			mSelectedNavigationListPosition = savedInstanceState.getInt("SelectedNavigationListPosition");
			mCurrentListId = savedInstanceState.getLong("currentList");
			mCurrentListHash = savedInstanceState.getString("hash");
			mCurrentListName = savedInstanceState.getString("name");
			mVisibleCheckBoxes = mCheckedItems.size() > 0;
			mUnitKey = savedInstanceState.getString("unitKey");
			mFilterOnPause = savedInstanceState.getString("filter");
			mIsIconifiedOnPause = savedInstanceState.getBoolean("isIconified", true);
		}

		// ACTION BAR NAVIGATION
		mNavigationAdapter = new SimpleCursorAdapter(mContext, spinnerRes, null, new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
		mNavigationAdapter.setDropDownViewResource(spinnerDropDownRes);

		// ADAPTER
		mAdapter = new InteractivePagerAdapter(getSupportFragmentManager());

		// PAGER
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		// TITLE INDICATOR
		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// Only the start of a user drag between pages ends the action mode. Selection and scroll
		// callbacks are ignored.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					if (mActionMode != null) {
						mActionMode.finish();
					}
				}
			}
		});

		// Takes a new loader id from the shared counter each time the activity is created.
		mLoaderId = Utils.COUNTER.incrementAndGet();
		getSupportLoaderManager().initLoader(mLoaderId, null, this);
		
		// INTENT FILTERS
		IntentFilter filter = new IntentFilter();
		filter.addAction("de.rensavio.android.ddd.service.USE_UNITS_CHANGED");
		registerReceiver(mUseUnitsBroadcastReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// After a successful purchase, the individual order is applied exactly as if the menu item
		// had been picked: it is persisted, the menu item is checked, and the item loader is
		// restarted. mIndividualSortItem comes from onCreateOptionsMenu.
		case PREMIUM_INDIVIDUAL_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				mItemSortOrder = "is_done ASC, position ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
    			final SharedPreferences.Editor editor = mSettings.edit();
                editor.putString("shoppingListItemSortOrder",mItemSortOrder);
				editor.commit();
				mIndividualSortItem.setChecked(true);
				// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id
				// plus ":" plus the position, so ":0" finds the only page. The "id" argument is
				// refreshed because the bundle still holds the list id the fragment was created
				// with.
				InteractiveFragment fragOne = (InteractiveFragment) getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
				fragOne.getArguments().putLong("id", mCurrentListId);
				fragOne.getLoaderManager().restartLoader(0,
						fragOne.getArguments(), fragOne);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mIsVisible = true;

		// RESTORE UNIT SELECTION WHILE THE EDIT DIALOG IS OPEN
		if (!EditDialogFragment.isCloseFrag()) {
			String[] unitKeys = getResources().getStringArray(
					R.array.unit_keys);

			for (int i = 0; i < unitKeys.length; i++) {
				if (unitKeys[i].equals(mUnitKey)) {
					mUnitSpinner.setSelection(i);
					break;
				}
			}
		}

		// SCREEN STAYS ON
		if (mSettings.getBoolean("activated_screen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// RESET NOTIFICATION COUNTER
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mSettings.getInt("notification:" + mCurrentListHash, 0));

		// REMOVE NOTIFICATION DATA
		Utils.removeNotificationData(mContext, mCurrentListHash);

	}

	@Override
	public void onPause() {
		super.onPause();
		mIsVisible = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUseUnitsBroadcastReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		// name_asc is checked first as the fallback, and the first substring match then overrides
		// it. "position" must be tested before "date_modified DESC" because the individual order
		// also contains date_modified DESC. The name-DESC test comes last because both date orders
		// also contain DESC.
		inflater.inflate(mMenuRes, menu);

		// ITEM SORT CHECKED
		MenuItem sortItem = menu.findItem(R.id.menu_sort_name_asc);
		sortItem.setChecked(true);
		if (mItemSortOrder.contains("position")) {
			sortItem = menu.findItem(R.id.menu_sort_individual);
			sortItem.setChecked(true);
		} else if (mItemSortOrder.contains("date_created DESC")) {
			sortItem = menu.findItem(R.id.menu_sort_date_created_desc);
			sortItem.setChecked(true);
		} else if (mItemSortOrder.contains("date_modified DESC")) {
			sortItem = menu.findItem(R.id.menu_sort_date_modified_desc);
			sortItem.setChecked(true);
		} else if (mItemSortOrder.contains("name") && mItemSortOrder.contains("DESC")) {
			sortItem = menu.findItem(R.id.menu_sort_name_desc);
			sortItem.setChecked(true);
		}

		// Kept so that onActivityResult can check the individual sort entry after a purchase.
		mIndividualSortItem = menu.findItem(R.id.menu_sort_individual);

		// SHARE LIST
		if (mSettings.contains("isOffline")) {
			mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share_list).getActionProvider();
			mShareActionProvider.setShareIntent(getShareListIntent());
		}

		// SEARCH
		mSearchItem = menu.findItem(R.id.menu_search);
		mSearchItem.setOnActionExpandListener(this);
		mSearchView = (SearchView) mSearchItem.getActionView();
		mSearchView.setQueryHint(getResources().getString(R.string.item_query_hint));
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(true);
		// Expands first and then sets the saved query without submitting it; the query-text
		// callback then reapplies the filter.
		if (!mIsIconifiedOnPause) {
			mSearchItem.expandActionView();
		}
		if (mFilterOnPause != null) {
			mSearchView.setQuery(mFilterOnPause, false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean applied = true;
		final SharedPreferences.Editor editor = mSettings.edit();
		// The fragment is looked up and its "id" argument refreshed before the switch, so every
		// sort case below can simply restart loader 0. onCreateLoader then picks up the new
		// mItemSortOrder.
		InteractiveFragment fragOne = (InteractiveFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		fragOne.getArguments().putLong("id", mCurrentListId);
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent gotoHome = new Intent(this, ShoppingListActivity.class);
			gotoHome.putExtra("syncStarted", syncStarted);
			gotoHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			gotoHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(gotoHome);
			finish();
			overridePendingTransition(0,0);
			break;

		case R.id.menu_refresh:
			refresh();
			break;

		case R.id.menu_sort_date_created_desc:
			mItemSortOrder = "is_done ASC, date_created DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
			editor.putString("shoppingListItemSortOrder", mItemSortOrder);
			editor.commit();
			item.setChecked(true);
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
			break;

		case R.id.menu_sort_date_modified_desc:
			mItemSortOrder = "is_done ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
			editor.putString("shoppingListItemSortOrder", mItemSortOrder);
			editor.commit();
			item.setChecked(true);
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
			break;

		case R.id.menu_sort_name_asc:
			mItemSortOrder = "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
			editor.putString("shoppingListItemSortOrder", mItemSortOrder);
			editor.commit();
			item.setChecked(true);
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
			break;

		case R.id.menu_sort_name_desc:
			mItemSortOrder = "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') DESC";
			editor.putString("shoppingListItemSortOrder", mItemSortOrder);
			editor.commit();
			item.setChecked(true);
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
			break;

		case R.id.menu_settings:
			// mSettingsIntent is inherited from SyncActivity. The current list's position, id,
			// hash and name are bundled under "listValues".
			mSettingsIntent.putExtra("class", ShoppingListItemActivity.class.getName());
			Bundle b = new Bundle();
			b.putInt("position",
					mSelectedNavigationListPosition);
			b.putLong("id", mCurrentListId);
			b.putString("hash", mCurrentListHash);
			b.putString("name", mCurrentListName);
			mSettingsIntent.putExtra("listValues", b);
			startActivity(mSettingsIntent);
			break;

		case R.id.menu_create_item:
			Intent intent = new Intent(this, ShoppingListItemAddActivity.class);
			intent.putExtra("id", mCurrentListId);
			intent.putExtra("position", mSelectedNavigationListPosition);
			intent.putExtra("hash", mCurrentListHash);
			intent.putExtra("name", mCurrentListName);
			intent.putExtra("syncStarted", syncStarted);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;

		case R.id.menu_sort_individual:
			// Individual ordering is premium only. Other users are sent to PurchaseActivity for a
			// result, and onActivityResult applies the order if the purchase succeeds.
			if (PurchaseUtil.isPremium(this)) {
				mItemSortOrder = "is_done ASC, position ASC, date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC";
				editor.putString("shoppingListItemSortOrder", mItemSortOrder);
				editor.commit();
				item.setChecked(true);
				fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
			} else {
				Intent i = new Intent(this, PurchaseActivity.class);
				i.putExtra("requestCode", PREMIUM_INDIVIDUAL_REQUEST_CODE);
				startActivityForResult(i,PREMIUM_INDIVIDUAL_REQUEST_CODE);
			}
			break;

		case R.id.menu_clear_list:
			showClearDialog();
			break;

		case R.id.menu_reset_list:
			showResetDialog();
			break;
			
		case R.id.menu_share_list:
			// Below API 11 the share intent is started directly; from API 11 on, the action
			// provider's intent is refreshed with a newly built one.
			if (Build.VERSION.SDK_INT < 11) {
				startActivity(ShoppingListItemActivity.getShareListIntent());
			} else {
				mShareActionProvider.setShareIntent(ShoppingListItemActivity.getShareListIntent());
			}
			break;
			
		case R.id.menu_add_acount:
			startActivity(new Intent(this, OnboardingActivity.class));
			break;
			
		default:
			applied = super.onOptionsItemSelected(item);
			break;
		}
		return applied;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Selecting the current position does nothing. This is also what happens when
		// onLoadFinished calls setSelectedNavigationItem for the list already shown. getItem
		// returns the adapter's cursor moved to the chosen row.
		if (itemPosition != mSelectedNavigationListPosition) {
			CursorWrapper item = (CursorWrapper) mNavigationAdapter
					.getItem(itemPosition);
			mSelectedNavigationListPosition = itemPosition;
			mCurrentListId = itemId;
			mCurrentListHash = item
					.getString(item.getColumnIndex("hash"));
			mCurrentListName = item
					.getString(item.getColumnIndex("name"));
			InteractiveFragment fragOne = (InteractiveFragment) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
			fragOne.getArguments().putLong(
					"id", itemId);
			fragOne.getLoaderManager().restartLoader(0,
					fragOne.getArguments(), fragOne);

			// RESET NOTIFICATION COUNTER
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mSettings.getInt("notification:" + mCurrentListHash, 0));

			// REMOVE NOTIFICATION DATA
			Utils.removeNotificationData(mContext, mCurrentListHash);
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("checkedItems", mCheckedItems);
		outState.putInt("SelectedNavigationListPosition", mSelectedNavigationListPosition);
		outState.putLong("currentList", mCurrentListId);
		outState.putString("hash", mCurrentListHash);
		outState.putString("name", mCurrentListName);
		// The unit is saved only while the edit dialog is open, because only then does
		// mUnitSpinner belong to a live dialog.
		if (!EditDialogFragment.isCloseFrag()) {
			outState.putString("unitKey", mUnitSpinner.getSelectedItem().toString());
		}
		outState.putString("filter", mCurrentFilter);
		if (mSearchView != null) {
			outState.putBoolean("isIconified", mSearchView.isIconified());
		}
	}

	public static boolean isVisible() {
		return mIsVisible;
	}

	public static String getCurrentHash() {
		return mCurrentListHash;
	}

	private static void showCheckBoxes() {
		// Drag handles are managed only when the persisted item order contains "position", meaning
		// individual sorting. While selecting, those handles are hidden in favour of the check
		// boxes.
		boolean showHandle = mSettings.getString(
				"shoppingListItemSortOrder",
				"is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC").contains("position");

		// Only rows currently attached to the list are changed here. Rows bound later get the same
		// state from bindView through mVisibleCheckBoxes.
		ListView listView = (ListView) ((FrameLayout) mPager
				.getChildAt(mPager.getCurrentItem())).findViewById(android.R.id.list);
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
			View divider = view.findViewById(R.id.drag_divider);
			ImageView handle = (ImageView) view.findViewById(R.id.drag_handle);
			if (checkBox != null) {
				checkBox.setVisibility(View.VISIBLE);
			}
			if (showHandle && divider != null && handle != null) {
				divider.setVisibility(View.GONE);
				handle.setVisibility(View.GONE);
			}
		}
		mVisibleCheckBoxes = true;
	}

	private static void hideCheckBoxes() {
		boolean showHandle = mSettings.getString(
				"shoppingListItemSortOrder",
				"is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC").contains("position");

		// Same lookup of the visible list view of the single page as in showCheckBoxes.
		ListView listView = (ListView) ((FrameLayout) mPager
				.getChildAt(mPager.getCurrentItem())).findViewById(android.R.id.list);
		boolean isFooter = false;
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
			TextView amount = (TextView) view.findViewById(R.id.amount_unit);
			TextView content = (TextView) view.findViewById(R.id.title);
			View divider = view.findViewById(R.id.drag_divider);
			ImageView handle = (ImageView) view.findViewById(R.id.drag_handle);
			// The first row after index 0 that has neither an amount nor a title view is a section
			// header or the footer. From that row on, isFooter stays true, so drag handles come
			// back only on the open-item rows above it.
			if (amount == null && content == null && i > 0) {
				isFooter = true;
			}
			if (checkBox != null) {
				// Unticking fires onCheckedChanged. onDestroyActionMode has already cleared
				// mCheckedItems and nulled mActionMode, so those callbacks find nothing left to
				// remove or finish.
				checkBox.setChecked(false);
				checkBox.setVisibility(View.GONE);
			}
			if (!isFooter && showHandle && divider != null && handle != null) {
				divider.setVisibility(View.VISIBLE);
				handle.setVisibility(View.VISIBLE);
			}
		}
		mVisibleCheckBoxes = false;
	}

	// EDIT NAME DIALOG
	private static void showEditDialog() {
		// Edits exactly one checked item. setCloseFrag(false) marks the dialog as open for
		// onResume and onSaveInstanceState. The item URI is the list URI, then the list id, then
		// "shopping_list_items", then the item id; that row's amount, unit and name prefill the
		// dialog. Any other number of checked items is only logged.
		if (mCheckedItems.size() == 1) {
			EditDialogFragment.setCloseFrag(false);
			for (String key : mCheckedItems.keySet()) {
				long id = mCheckedItems.getLong(key);
				Uri uri = ContentUris.withAppendedId(Uri.withAppendedPath(
						ContentUris.withAppendedId(
								DenkstDuDaran.ShoppingList.CONTENT_URI,
								mCurrentListId),
						"shopping_list_items"), id);
				Cursor cursor = mContext.getContentResolver().query(uri,
						PROJECTION, null, null,
						"is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
				cursor.moveToFirst();

				// FRAGMENT
				FragmentTransaction ft = mContext.getSupportFragmentManager()
						.beginTransaction();
				SherlockDialogFragment frag = EditDialogFragment.newInstance(
						uri,
						cursor.getLong(cursor
								.getColumnIndex("_id")),
						cursor.getFloat(cursor
								.getColumnIndex("amount")),
						cursor.getInt(cursor
								.getColumnIndex("unit")),
						cursor.getString(cursor
								.getColumnIndex("name")),
						cursor.getLong(cursor
								.getColumnIndex("shopping_list_id")));
				// A dialog still showing under the same tag is removed in the same transaction.
				// addToBackStack lets the back key pop the dialog.
				Fragment prevFrag = mContext.getSupportFragmentManager()
						.findFragmentByTag("dialog_edit_list");
				if (prevFrag != null) {
					ft.remove(prevFrag);
				}
				ft.addToBackStack(null);
				frag.show(ft, "dialog_edit_list");
				cursor.close();
			}
		} else {
			Log.e(TAG, "There are more than one item to be renamed.");
		}
	}
	
	// DELETE DIALOG
	private static void showDeleteDialog() {
		FragmentTransaction ft = mContext.getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = mContext.getSupportFragmentManager()
				.findFragmentByTag("dialog_delete_item");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// newInstance builds one item URI for each checked item at this moment; the dialog deletes
		// exactly those.
		SherlockDialogFragment frag = DeleteDialogFragment.newInstance();
		frag.show(ft, "dialog_delete_item");
	}
	
	// MOVE DIALOG
	private static void showMoveDialog() {
		FragmentTransaction ft = mContext.getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = mContext.getSupportFragmentManager()
				.findFragmentByTag("dialog_move_item");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		SherlockDialogFragment frag = MoveDialogFragment.newInstance();
		frag.show(ft, "dialog_move_item");
	}

	/**
	 * Same show pattern as the other dialogs: remove any old fragment with the tag, add to the
	 * back stack, then show.
	 */
	private void showClearDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		SherlockDialogFragment frag = ClearDialogFragment.newInstance();
		Fragment prevFrag = getSupportFragmentManager()
				.findFragmentByTag("dialog_clear_list");
		if (prevFrag != null) {
			ft.remove(prevFrag);
		}
		ft.addToBackStack(null);
		frag.show(ft, "dialog_clear_list");
	}

	private void showResetDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		SherlockDialogFragment frag = ResetDialogFragment.newInstance();
		Fragment prevFrag = getSupportFragmentManager()
				.findFragmentByTag("dialog_reset_list");
		if (prevFrag != null) {
			ft.remove(prevFrag);
		}
		ft.addToBackStack(null);
		frag.show(ft, "dialog_reset_list");
	}

	// SHARE LIST
	private static Intent getShareListIntent() {
		// Builds a plain-text ACTION_SEND intent whose subject contains the list name. For one
		// open item "Milk" and one done item "Bread" without units, the body is the tab_todo label
		// with a colon, "Milk", a blank line, the tab_done label with a colon, "Bread", a blank
		// line, and then the item-count line and the summary text. Returns null when the list row
		// is not found.
		boolean useUnits = mSettings.getBoolean("use_units", false);
		Resources res = mContext.getResources();

		Uri uri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCurrentListId);
		Cursor cursorList = mContext.getContentResolver().query(uri, new String[] { "name", "item_count", "done_progress" },
				null, null, "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

		Cursor cursorItems = mContext.getContentResolver().query( Uri.withAppendedPath(uri, "shopping_list_items"),
				new String[] { "name", "date_done", "amount", "unit" },
				null, null, "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

		if (cursorList.moveToFirst()) {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, res.getString(R.string.email_subject, cursorList.getString(cursorList.getColumnIndex("name"))));

			StringBuilder sb = new StringBuilder();

			boolean isTodoCategory = false;
			boolean isDoneCategory = false;
			// Items arrive open first because of is_done ASC. date_done is 0 for open items and
			// positive for done ones, so each category header is written once, at the first row of
			// its kind.
			while (cursorItems.moveToNext()) {
				long dateDone = cursorItems.getLong(cursorItems.getColumnIndex("date_done"));

				if (dateDone == 0 && !isTodoCategory) {
					sb.append(res.getString(R.string.tab_todo) + ":\n");
					isTodoCategory = true;
				} else if (dateDone > 0 && !isDoneCategory) {
					// Separates the two groups with a blank line, but only when an open group was
					// written before the done group.
					if (isTodoCategory) {
						sb.append("\n");
					}
					sb.append(res.getString(R.string.tab_done) + ":\n");
					isDoneCategory = true;
				}

				// With units enabled, each line starts with the amount and unit text from Utils,
				// followed by a space.
				if (useUnits) {
					sb.append(Utils.convertAmountAndUnit2String(mContext,	cursorItems.getFloat(cursorItems.getColumnIndex("amount")), cursorItems.getInt(cursorItems.getColumnIndex("unit"))));
					sb.append(" ");
				}
				sb.append(cursorItems.getString(cursorItems.getColumnIndex("name")));
				sb.append("\n");
				if (cursorItems.isLast()) {
					sb.append("\n");
				}

			}

			int count = cursorList.getInt(cursorList.getColumnIndex("item_count"));
			// item_count comes from the list row and serves both as the plural selector and as the
			// format argument.
			String itemCount = res.getQuantityString(R.plurals.emailSummaryItemCount, count, count);
			cursorList.getInt(cursorList.getColumnIndex("done_progress"));
			sb.append(itemCount
					+ "\n" + res.getString(R.string.email_summary));

			i.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
			i.setType("text/plain");

			cursorList.close();
			cursorItems.close();

			return i;
		}
		return null;
	}

	// LOADERMANAGERS
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loads the non-deleted lists in the same order as the hash lookups in onCreate and
		// onNewIntent, so that row indices and spinner positions agree.
		return new CursorLoader(this, DenkstDuDaran.ShoppingList.CONTENT_URI, NAVIGATION_PROJECTION, "date_deleted = 0", null, mListSortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == mLoaderId) {
			// SPINNER LISTENER
			mNavigationAdapter.swapCursor(cursor);

			// Finds the cursor row holding mCurrentListId; -1 means the current list is no longer
			// among the non-deleted lists.
			int count = -1;
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				if (mCurrentListId == cursor.getLong(cursor.getColumnIndex("_id"))) {
					count = cursor.getPosition();
				}
			}
			if (count >= 0) {
				// Navigation mode and callbacks are set on every load, and selecting row count
				// shows the current list in the spinner.
				getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				getSupportActionBar().setListNavigationCallbacks(mNavigationAdapter, this);
				getSupportActionBar().setSelectedNavigationItem(count);
			} else {
				// LIST WAS DELETED - RETURN TO HOME
				finish();
				Intent intent = new Intent();
				intent.setAction("de.rensavio.android.ddd.DenkstDuDaran.delete.list");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == mLoaderId) {
			mNavigationAdapter.swapCursor(null);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the search view's default handling; filtering happens
		// as the text changes.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text becomes null, and the loader restarts only when the filter actually changes:
		// from null to "mi" it restarts, from null to null it does not. A filter of "mil" appends
		// " AND name LIKE ?" with the argument "%mil%". A filter of spaces only removes the filter
		// arguments.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		if ((mCurrentFilter != null || newFilter != null)
				&& (mCurrentFilter == null || !mCurrentFilter.equals(newFilter))) {
			mCurrentFilter = newFilter;
			InteractiveFragment fragOne = (InteractiveFragment) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
			fragOne.getArguments().putLong("id", mCurrentListId);
			if (mCurrentFilter != null && !TextUtils.isEmpty(mCurrentFilter.trim())) {
				fragOne.getArguments().putString("selection", " AND name LIKE ?");
				fragOne.getArguments().putStringArray("selectionArgs", new String[] { "%" + mCurrentFilter.trim() + "%" });
			} else {
				fragOne.getArguments().remove("selection");
				fragOne.getArguments().remove("selectionArgs");
			}
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Closing the search view drops the name filter from the arguments and reloads the full
		// list.
		if (R.id.menu_search == item.getItemId()) {
			InteractiveFragment fragOne = (InteractiveFragment) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
			fragOne.getArguments().putLong("id", mCurrentListId);
			fragOne.getArguments().remove("selection");
			fragOne.getArguments().remove("selectionArgs");
			fragOne.getLoaderManager().restartLoader(0, fragOne.getArguments(), fragOne);
		}
		return true;
	}

	/**
	 * Supplies the one InteractiveFragment for the current list. FragmentPagerAdapter looks its
	 * fragment up by tag first, so getItem runs only when no fragment with that tag exists yet.
	 */
	public static class InteractivePagerAdapter extends FragmentPagerAdapter {

		public InteractivePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return InteractiveFragment.newInstance(position, mCurrentListId);
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			// Removes the page's view from the pager.
			ViewPager pager = (ViewPager) collection;
			pager.removeView((View) view);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String result;
			switch (position) {
			case 0:
				// The "all" label in upper case using German case rules; positions other than 0
				// get an empty title.
				result = mContext.getString(CATEGORY_ALL).toUpperCase(
						Locale.GERMANY);
				break;

			default:
				result = "";
				break;
			}
			return result;
		}

	}

	/**
	 * Shows the items of the list whose id is in its "id" argument, using a DragSortListView. The
	 * activity edits the argument bundle and calls restartLoader(0) to change the list, the filter
	 * or the order. The fragment also owns the row clicks that tick items done or toggle their
	 * selection.
	 */
	public static class InteractiveFragment extends SherlockListFragment
			implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemLongClickListener {

		// LISTVIEW
		private InteractiveCursorAdapter mListAdapter;
		private DragSortListView mDslv;

		/**
		 * The footer stays invisible until the first load finishes, so the add row does not show
		 * before any data has arrived.
		 */
		private boolean initialLoadFinished = false;

		/**
		 * "num" is the page index. bindView compares it with the pager's current item before
		 * showing check boxes.
		 */
		public static InteractiveFragment newInstance(int num, long listId) {
			InteractiveFragment fragment = new InteractiveFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			args.putLong("id", listId);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.shopping_list_item_pager_fragment, container, false);

			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// LISTVIEW
			mDslv = (DragSortListView) getListView();
			// A zero cache colour hint keeps the themed background visible during scrolling.
			mDslv.setCacheColorHint(0);
			mDslv.setScrollingCacheEnabled(false);
			mDslv.setFooterDividersEnabled(true);
			mDslv.setOnItemLongClickListener(this);

			Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI,
					getSherlockActivity().getIntent().getLongExtra("id", 1L)), "shopping_list_items");
			String[] uiBindFrom = { "name", "date_done" };
			int[] uiBindTo = { R.id.title };
			// The adapter starts with no cursor. bindView fills every row view itself rather than
			// relying on the from/to mapping.
			mListAdapter = new InteractiveCursorAdapter(getSherlockActivity(),
					mRowLayoutRes, null, uiBindFrom, uiBindTo, 0);
			// The adapter receives the drops. The controller supplies the float view and the touch
			// handling, and it restricts drags to the drag handle of item rows.
			mDslv.setDropListener(mListAdapter);
			SectionController controller = new SectionController(mDslv, mListAdapter);
			mDslv.setFloatViewManager(controller);
			mDslv.setOnTouchListener(controller);
			mDslv.setAdapter(mListAdapter);

			// initLoader reuses an existing loader 0 after recreation. handleActionMode then
			// restarts the action mode when restored checked items exist.
			getLoaderManager().initLoader(0, getArguments(), this);
			handleActionMode();

			// UNIT SPINNER
			mUnitKeys = getSherlockActivity().getResources().getStringArray(R.array.unit_keys);
			mUnitAdapter = new KeyValueAdapter(getSherlockActivity(), dialogSpinnerDropDownRes, dialogSpinnerRes,
					mUnitKeys, getSherlockActivity().getResources().getStringArray(R.array.unit_values));
		}

		@Override
		public void onResume() {
			super.onResume();
			// Rows show the amount only when units are enabled, so a units change from elsewhere
			// triggers a reload when this fragment resumes.
			if (useUnitsChanged) {
				getLoaderManager().restartLoader(0, getArguments(), this);
				useUnitsChanged = false;
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Outside selection mode, the footer opens the add screen, and an item row toggles
			// done: date_done 0 becomes the current time with is_done 1, and any positive
			// date_done becomes 0 with is_done 0. Section headers are not handled here and are
			// disabled by isEnabled. In selection mode, a tap flips the row's check box, whose
			// listener updates mCheckedItems.
			if (mActionMode == null) {
				if (mListAdapter.isFooter(position)) {
					Intent intent = new Intent(getSherlockActivity(), ShoppingListItemAddActivity.class);
					intent.putExtra("id", mCurrentListId);
					intent.putExtra("position",	mSelectedNavigationListPosition);
					intent.putExtra("hash", mCurrentListHash);
					intent.putExtra("name", mCurrentListName);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
				} else if (!mListAdapter.isSection(position)) {
					Cursor mCursor = (Cursor) mListAdapter.getItem(position);
					long itemId = mCursor.getLong(mCursor.getColumnIndex("_id"));
					Uri uri = ContentUris.withAppendedId(Uri.withAppendedPath(
									ContentUris.withAppendedId(
											DenkstDuDaran.ShoppingList.CONTENT_URI,
											getArguments().getLong("id")),
									"shopping_list_items"), itemId);
					ContentValues values = new ContentValues();
					long dateDone = mCursor.getLong(mCursor.getColumnIndex("date_done"));
					values.put("date_done",
							(dateDone == 0 ? Long.valueOf(System.currentTimeMillis()) : Long.valueOf(0L)));
					values.put("is_done", (dateDone == 0 ? 1
							: 0));
					values.put("no_notify", true);
					getSherlockActivity().getContentResolver().update(uri, values,
							null, null);

					// Sync starts after the write unless the isOffline preference is true; the
					// dialogs and drop() use the same rule.
					if (!mSettings.getBoolean("isOffline", false)) {
						getSherlockActivity().startService(
								new Intent(getSherlockActivity(), SyncService.class));
					}
				}
			} else {
				if (!mListAdapter.isFooter(position)
						&& !mListAdapter.isSection(position)) {
					CheckBox checkBox = (CheckBox) v
							.findViewById(R.id.check_box);
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// The footer opens the add screen only outside selection mode. On any other row the
			// check box is flipped, which, through onCheckedChanged, adds the item and starts the
			// action mode. Returning true consumes the long press.
			if (mListAdapter.isFooter(position)) {
				if (mActionMode == null) {
					Intent intent = new Intent(getSherlockActivity(),
							ShoppingListItemAddActivity.class);
					intent.putExtra("id", mCurrentListId);
					intent.putExtra("position",
							mSelectedNavigationListPosition);
					intent.putExtra("hash", mCurrentListHash);
					intent.putExtra("name", mCurrentListName);
					startActivity(intent);
				}
			} else {
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
				checkBox.setChecked(!checkBox.isChecked());
			}

			return true;
		}

		// LOADERMANAGERS
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Item URI is the list URI, then args "id", then "shopping_list_items". With a filter
			// present, selection and arguments are joined in order: "date_deleted = ? AND
			// date_done >= ? AND name LIKE ?" with {"0","0","%mil%"}. mItemSortOrder is read only
			// here, so a sort change needs a restart.
			Uri uri = ContentUris.withAppendedId(
					DenkstDuDaran.ShoppingList.CONTENT_URI,
					args.getLong("id"));
			uri = Uri.withAppendedPath(uri, "shopping_list_items");
			String selection = SELECTION;
			String[] selectionArgs = SELECTION_ARGS;
			if (args.containsKey("selection")
					&& args.containsKey("selectionArgs")) {
				selection += args.getString("selection");
				String[] listSelectionArgs = args
						.getStringArray("selectionArgs");
				String[] tempSelectionArgs = new String[selectionArgs.length
						+ listSelectionArgs.length];
				int pos = 0;
				for (String arg : selectionArgs) {
					tempSelectionArgs[pos] = arg;
					pos++;
				}
				for (String arg : listSelectionArgs) {
					tempSelectionArgs[pos] = arg;
					pos++;
				}
				selectionArgs = tempSelectionArgs;
			}

			Loader<Cursor> loader = new CursorLoader(getSherlockActivity().getApplicationContext(),
					uri, PROJECTION, selection, selectionArgs, mItemSortOrder);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// swapCursor already notifies, but at that point the position cache still describes
			// the old cursor. The cache is therefore rebuilt and a second notification sent so
			// that counts and view types match the new data.
			mListAdapter.swapCursor(data);
			mListAdapter.updateListCache();
			mListAdapter.notifyDataSetChanged();

			if (!initialLoadFinished) {
				initialLoadFinished = true;
			}
			// If a reload leaves no checked items, an action mode that is still running is ended.
			if (mActionMode != null && mCheckedItems.isEmpty()) {
				mActionMode.finish();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			mListAdapter.swapCursor(null);
		}

		public void handleActionMode() {
			// One checked item shows edit; several hide it. Move is shown only when the spinner
			// holds more than one list, since a target list is needed. With no checked items the
			// mode is finished. The mode is started lazily, and its title shows the count.
			int count = mCheckedItems.size();
			if (count == 1) {
				if (mActionMode == null) {
					mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
				}
				mActionMode.setTitle(getString(R.string.selected, count));
				mActionMode.getMenu().findItem(R.id.action_mode_edit_item).setVisible(true);
				if (mNavigationAdapter.getCount() > 1) {
					mActionMode.getMenu().findItem(R.id.action_mode_move_item).setVisible(true);
				} else {
					mActionMode.getMenu().findItem(R.id.action_mode_move_item).setVisible(false);
				}
			} else if (count > 1) {
				if (mActionMode == null) {
					mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
				}
				mActionMode.setTitle(getString(R.string.selected, count));
				mActionMode.getMenu().findItem(R.id.action_mode_edit_item).setVisible(false);
				if (mNavigationAdapter.getCount() > 1) {
					mActionMode.getMenu().findItem(R.id.action_mode_move_item).setVisible(true);
				} else {
					mActionMode.getMenu().findItem(R.id.action_mode_move_item).setVisible(false);
				}
			} else {
				if (mActionMode != null) {
					mActionMode.finish();
				}
			}
		}

		/**
		 * Maps list positions around the cursor rows. Position 0 is the open-items header. Open
		 * items follow, then one slot that no map covers, which is the footer. Then come the done
		 * header and the done items. Without done items, that uncovered slot is the last position.
		 */
		public class InteractiveCursorAdapter extends SimpleCursorAdapter
				implements CompoundButton.OnCheckedChangeListener, DragSortListView.DropListener {

			private static final int TYPE_ITEM = 0;
			private static final int TYPE_HEADER = 1;
			private static final int TYPE_FOOTER = 2;
			/**
			 * Position of the done header, or -1 when no item is done. The drag controller uses it
			 * as the lower limit.
			 */
			private int doneSectionPos;

			private static final int TYPE_COUNT = 3;

			private Context mContext;
			private final LayoutInflater mInflater;

			private int mLayout;

			/**
			 * sectionPositions maps a header position to its summary text; itemPositionMapping
			 * maps a list position to a cursor row.
			 */
			private SparseArray<String> sectionPositions = new SparseArray<String>();
			private SparseIntArray itemPositionMapping = new SparseIntArray();

			boolean isDoneSection = false;
			int countTodo = 0;
			int countDone = 0;

			public InteractiveCursorAdapter(Context context, int layout,
					Cursor c, String[] from, int[] to, int flags) {
				super(context, layout, c, from, to, flags);
				mContext = context;
				mLayout = layout;
				mInflater = LayoutInflater.from(mContext);
			}

			/**
			 * Trace with two open items and one done item: header at 0, rows 0 and 1 at positions
			 * 1 and 2. The first done row skips position 3, puts the done header at 4 and maps row
			 * 2 to 5. getCount is 2+3+1 = 6, so position 3 is the footer. Header 0 is formatted
			 * with (2, 3) and header 4 with (1, 3).
			 */
			private synchronized void updateListCache() {

				int currentPos = 0;
				doneSectionPos = -1;
				countDone = 0;
				countTodo = 0;
				isDoneSection = false;
				sectionPositions.clear();
				itemPositionMapping.clear();
				String currentSection = getResources().getString(
						R.string.section_progress);
				sectionPositions.put(currentPos, currentSection);
				currentPos++;

				// Runs only after onLoadFinished has swapped in a cursor. Each row is visited
				// once, in cursor order, and that order puts open items first.
				int count = getCursor().getCount();
				for (int i = 0; i < count; i++) {
					if (getCursor().moveToPosition(i)) {
						if (getCursor()
								.getLong(getCursor()
										.getColumnIndex(
												"date_done")) > 0) {
							countDone++;
							if (!isDoneSection) {
								currentPos++;
								sectionPositions.put(currentPos, getResources()
										.getString(R.string.section_progress));
								isDoneSection = true;
								doneSectionPos = currentPos;
								currentPos++;
							}
						} else {
							countTodo++;
						}
						itemPositionMapping.put(currentPos, i);
						currentPos++;
					}
				}
				sectionPositions.put(
						0,
						String.format(sectionPositions.get(0), countTodo,
								itemPositionMapping.size()));
				if (doneSectionPos > 0) {
					sectionPositions.put(
							doneSectionPos,
							String.format(sectionPositions.get(doneSectionPos),
									countDone, itemPositionMapping.size()));
				}
			}

			public int getDoneSectionPos() {
				return doneSectionPos;
			}

			/**
			 * synchronized like the cache rebuild, so a lookup does not see a half-rebuilt map.
			 */
			public synchronized boolean isSection(int position) {
				return sectionPositions.get(position) != null;
			}

			/**
			 * A footer is any position that is neither a header nor mapped to a row; given
			 * getCount, that is exactly the single uncovered slot.
			 */
			public boolean isFooter(int position) {
				return getItemViewType(position) == TYPE_FOOTER;
			}

			@Override
			public synchronized int getCount() {
				// Two headers, or one when nothing is done, plus the mapped rows plus one footer.
				int count = sectionPositions.size() + itemPositionMapping.size() + 1;
				return count;
			}

			@Override
			public synchronized Object getItem(int position) {
				Object result;
				if (isSection(position)) {
					result = sectionPositions.get(position);
				} else {
					int realPosition = itemPositionMapping.get(position);
					getCursor().moveToPosition(realPosition);
					result = getCursor();
				}
				return result;
			}

			@Override
			public int getItemViewType(int position) {
				// Three view types let the ListView recycle header, item and footer views
				// separately, so convertView always matches the requested type.
				return isSection(position) ? TYPE_HEADER : (itemPositionMapping
						.get(position, -1) != -1) ? TYPE_ITEM : TYPE_FOOTER;
			}

			@Override
			public int getViewTypeCount() {
				return TYPE_COUNT;
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Must return false so that the ListView consults isEnabled, which keeps header
				// rows from being clickable.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return !isSection(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int type = getItemViewType(position);
				View view;
				if (type == TYPE_HEADER) {
					String sectionTitle = sectionPositions.get(position);
					if (convertView == null) {
						view = mInflater.inflate(mSectionHeaderRes, parent,
								false);
					} else {
						view = convertView;
					}
					// Header 0 is titled with the open-items label and every other header with the
					// done label. Both show the counts formatted by updateListCache.
					if (position == 0) {
						((TextView) view.findViewById(android.R.id.title))
								.setText(getResources().getString(
										R.string.tab_todo));
					} else {
						((TextView) view.findViewById(android.R.id.title))
								.setText(getResources().getString(
										R.string.tab_done));
					}
					((TextView) view.findViewById(android.R.id.summary))
							.setText(sectionTitle);
				} else if (type == TYPE_FOOTER) {
					// The footer is inflated fresh each time and hidden until the first load has
					// finished.
					view = mInflater.inflate(mFooterLayoutRes, parent, false);
					view.setVisibility(initialLoadFinished ? View.VISIBLE : View.INVISIBLE);
				} else {
					// Moves the cursor to the mapped row before newView and bindView read from it.
					getCursor().moveToPosition(itemPositionMapping.get(position));
					if (convertView == null) {
						view = newView(mContext, getCursor(), parent);
					} else {
						view = convertView;
					}
					bindView(view, mContext, getCursor());
				}
				return view;
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return mInflater.inflate(mLayout, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				boolean useUnits = mSettings.getBoolean("use_units", false);

				// VIEW ELEMENTS
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
				TextView amount = (TextView) view.findViewById(R.id.amount_unit);
				TextView content = (TextView) view.findViewById(R.id.title);
				ImageView done = (ImageView) view.findViewById(R.id.list_item_done);
				View divider = view.findViewById(R.id.drag_divider);
				ImageView handle = (ImageView) view.findViewById(R.id.drag_handle);

				// The tag is the cursor row index, not the list position. onCheckedChanged uses it
				// as the mCheckedItems key, and mCheckedItems then maps it to the item id.
				checkBox.setTag(cursor.getPosition());
				amount.setVisibility(useUnits ? View.VISIBLE : View.GONE);
				// Check boxes show only while selecting, and only on the page the pager is
				// currently showing.
				if (mVisibleCheckBoxes && getArguments().getInt("num") == mPager.getCurrentItem()) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					checkBox.setVisibility(View.GONE);
				}
				// The drag handle shows only when not selecting, when the persisted order is
				// individual ("position"), and when the item is still open. Done items cannot be
				// dragged.
				if (!mVisibleCheckBoxes
						&& mSettings
								.getString(
										"shoppingListItemSortOrder",
										"is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC")
								.contains("position")
						&& cursor.getLong(cursor
								.getColumnIndex("date_done")) == 0) {
					divider.setVisibility(View.VISIBLE);
					handle.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.GONE);
					handle.setVisibility(View.GONE);
				}

				// CHECK SELECTED VIEW
				if (mCheckedItems.getLong(String.valueOf(cursor.getPosition()), 0) == cursor
						.getLong(cursor
								.getColumnIndex("_id"))) {
					Utils.setActivated(view, true);
					checkBox.setChecked(true);
					handleActionMode();
				} else {
					Utils.setActivated(view, false);
					checkBox.setChecked(false);
				}

				// A non-focusable check box lets the row itself keep receiving the list's click
				// and long-click events.
				checkBox.setFocusable(false);
				checkBox.setOnCheckedChangeListener(this);

				SpannableString amountUnit = new SpannableString(
						Utils.convertAmountAndUnit2String(
								getSherlockActivity(),
								cursor.getFloat(cursor
										.getColumnIndex("amount")),
								cursor.getInt(cursor
										.getColumnIndex("unit"))));
				SpannableString contentUnderline = new SpannableString(
						cursor.getString(cursor
								.getColumnIndex("name")));
				// Done items get strikethrough on the amount and the name, the checked icon, and
				// no drag handle. Open items get the theme's unchecked icon.
				if (cursor.getLong(cursor
						.getColumnIndex("date_done")) > 0) {
					amountUnit.setSpan(new StrikethroughSpan(), 0, amountUnit.length(), 0);
					contentUnderline.setSpan(new StrikethroughSpan(), 0, contentUnderline.length(), 0);
					done.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_check_buttonless_on_blue));
					divider.setVisibility(View.GONE);
					handle.setVisibility(View.GONE);
				} else {
					done.setImageDrawable(getResources().getDrawable(
							mRowImageSrcRes));
				}

				amount.setText(amountUnit);
				content.setText(contentUnderline);

			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The row's activated state follows the check box. A tick stores the row id under
				// the tag unless that key is already present, and an untick removes it.
				// handleActionMode then updates the title and menu, or ends the mode when nothing
				// is left.
				View parent = (View) buttonView.getParent();
				Utils.setActivated(parent, isChecked);
				if (isChecked) {
					if (!mCheckedItems.containsKey(buttonView.getTag()
							.toString())) {
						mCheckedItems
								.putLong(
										buttonView.getTag().toString(),
										getListView()
												.getItemIdAtPosition(
														Integer.parseInt(buttonView
																.getTag()
																.toString())));
					}
				} else {
					mCheckedItems.remove(buttonView.getTag().toString());
				}
				handleActionMode();
			}

			@Override
			public void drop(int from, int to) {
				// getItem returns the same cursor for both positions, so the dragged item's id and
				// position are read before getItem(to) moves that cursor to the target row.
				Cursor fromCursor = (Cursor) getItem(from);
				long id = fromCursor.getLong(fromCursor
						.getColumnIndex("_id"));
				int fromPos = fromCursor
						.getInt(fromCursor
								.getColumnIndex("position"));

				Cursor toCursor = (Cursor) getItem(to);
				int toPos = toCursor
						.getInt(fromCursor
								.getColumnIndex("position"));

				Uri itemsUri = Uri.withAppendedPath(
						ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCurrentListId),
						"shopping_list_items");
				// The reorder request goes to the item's "order" URI, carrying the old position as
				// position_from and the target's position as position. A drop onto its own slot
				// writes nothing.
				Uri uri = Uri.withAppendedPath(
						ContentUris.withAppendedId(itemsUri, id),
						"order");
				if (from != to) {
					ContentValues values = new ContentValues();
					values.put("position_from", fromPos);
					values.put("position", toPos);
					getActivity().getContentResolver().update(uri, values, null,
							null);
					// Requeries the items with the base selection and the current sort order.
					// changeCursor closes the adapter's previous cursor.
					Cursor newCursor = getActivity().getContentResolver()
							.query(itemsUri, PROJECTION, SELECTION, SELECTION_ARGS, mItemSortOrder);
					mListAdapter.changeCursor(newCursor);
					
					if (!mSettings.getBoolean("isOffline", false)) {
						getSherlockActivity().startService(new Intent(getSherlockActivity(), SyncService.class));
					}
				}
			}
		}

		/**
		 * Starts drags only from the drag_handle view, with drag-on-touch and no removal, and
		 * keeps the float view inside the open-items region.
		 */
		private class SectionController extends DragSortController {

			private InteractiveCursorAdapter mAdapter;
			private int origHeight = -1;

			public SectionController(DragSortListView dslv,
					InteractiveCursorAdapter adapter) {

				super(dslv, R.id.drag_handle, 0, DragSortController.ON_DRAG, 0);
				// Assigns the fragment's own mDslv field, which the drag callbacks below read.
				mDslv = dslv;
				mAdapter = adapter;
			}

			@Override
			public int startDragPosition(MotionEvent ev) {
				// Touches on a header or on the footer start no drag.
				int res = super.dragHandleHitPosition(ev);
				if (mAdapter.getItemViewType(res) == InteractiveCursorAdapter.TYPE_HEADER) {
					return DragSortController.MISS;
				}
				if (mAdapter.getItemViewType(res) == InteractiveCursorAdapter.TYPE_FOOTER) {
					return DragSortController.MISS;
				}

				return res;
			}

			@Override
			public View onCreateFloatView(int position) {
				// The float view is a freshly built row for the dragged position, drawn with the
				// selected background.
				View view = mAdapter.getView(position, null, mDslv);
				Utils.setBackgroundResource(view, R.drawable.list_item_selected_holo);
				return view;
			}

			@Override
			public void onDragFloatView(View floatView, Point floatPoint,
					Point touchPoint) {

				final int first = mDslv.getFirstVisiblePosition();
				final int lvDivHeight = mDslv.getDividerHeight();

				if (origHeight == -1) {
					origHeight = floatView.getHeight();
				}

				View divTodo = null;

				// The upper limit exists only while the open-items header, at position 0, is on
				// screen as child 0.
				if (first == 0) {
					divTodo = mDslv.getChildAt(0);
				}

				View divDone;

				// lower limit: the done section header, or the footer if there is no done section
				if (mAdapter.getDoneSectionPos() > 0) {
					// The lower limit is the row just above the done header, which is the footer
					// slot, or the last row when nothing is done. The child index is the adapter
					// position minus the first visible position, and getChildAt returns null when
					// that row is off screen, so no limit applies then.
					divDone = mDslv.getChildAt(mAdapter.getDoneSectionPos()
							- first - 1);
				} else {
					divDone = mDslv.getChildAt(mAdapter.getCount() - first - 1);
				}

				if (divTodo != null) {
					int limitTop = divTodo.getBottom() + lvDivHeight;
					if (floatPoint.y < limitTop) {
						floatPoint.y = limitTop;
					}
				}

				if (divDone != null) {
					// Keeps the float view's bottom edge no lower than the top of that limit row,
					// plus the divider height. When clamped, it is placed 1dp lower.
					int limitBottom = divDone.getTop() + lvDivHeight
							- floatView.getHeight();
					if (floatPoint.y > limitBottom) {
						floatPoint.y = limitBottom
								+ (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 1,
										getResources().getDisplayMetrics());
					}
				}
			}

			@Override
			public void onDestroyFloatView(View floatView) {
				// nothing to do
			}
		}
	}

	// DIALOGS
	public static class DeleteDialogFragment extends SherlockDialogFragment {

		static List<Uri> uris;

		public static DeleteDialogFragment newInstance() {
			uris = new ArrayList<Uri>();
			for (String pos : mCheckedItems.keySet()) {
				Uri uri = Uri.withAppendedPath( ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCurrentListId),
						"shopping_list_items");
				uri = ContentUris.withAppendedId(uri, mCheckedItems.getLong(pos));
				uris.add(uri);
			}

			DeleteDialogFragment frag = new DeleteDialogFragment();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View messageContainer = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);
			TextView message = (TextView) messageContainer.findViewById(R.id.message);
			// The message and the title are both chosen as plurals by the number of checked items.
			message.setText(getResources().getQuantityString(R.plurals.deleteItemMessage, mCheckedItems.keySet().size()));
			AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
					.setTitle(getResources().getQuantityString(R.plurals.deleteShoppingListItem, mCheckedItems.size()))
					.setView(messageContainer)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							for (Uri uri : uris) {
								ContentValues values = new ContentValues();
								values.put("date_deleted", System.currentTimeMillis());
								mContext.getContentResolver().update(uri, values, null, null);
							}

							if (!mSettings.getBoolean("isOffline",	false)) {
								mContext.startService(new Intent(mContext, SyncService.class));
							}

							// END ACTION MODE
							if (mActionMode != null) {
								mCheckedItems.clear();
								mActionMode.finish();
							}
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();

			return dialog;
		}
	}

	/**
	 * Stamps date_deleted on the current list's items through a single update on the list's items
	 * URI, with no selection. The URI is fixed when newInstance is called.
	 */
	public static class ClearDialogFragment extends SherlockDialogFragment {
		static Uri uri;

		public static ClearDialogFragment newInstance() {
			uri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI,
					mCurrentListId), "shopping_list_items");

			ClearDialogFragment frag = new ClearDialogFragment();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View messageContainer = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);
			TextView message = (TextView) messageContainer.findViewById(R.id.message);
			message.setText(R.string.clear_list_message);
			AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
					.setTitle(getString(R.string.clear_list))
					.setView(messageContainer)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							ContentValues values = new ContentValues();
							values.put("date_deleted", System.currentTimeMillis());
							mContext.getContentResolver().update(uri, values, null, null);
							
							if (!mSettings.getBoolean("isOffline", false)) {
								mContext.startService(new Intent(mContext, SyncService.class));
							}
							
							// END ACTION MODE
							if (mActionMode != null) {
								mCheckedItems.clear();
								mActionMode.finish();
							}
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();

			return dialog;
		}
	}

	/**
	 * Marks the current list's items open again: one update sets date_done and is_done to 0 for
	 * the rows where is_done is not 0.
	 */
	public static class ResetDialogFragment extends SherlockDialogFragment {
		static Uri uri;

		public static ResetDialogFragment newInstance() {
			uri = Uri.withAppendedPath(ContentUris.withAppendedId(
					DenkstDuDaran.ShoppingList.CONTENT_URI, mCurrentListId),
					"shopping_list_items");

			ResetDialogFragment frag = new ResetDialogFragment();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View messageContainer = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);
			TextView message = (TextView) messageContainer
					.findViewById(R.id.message);
			message.setText(R.string.reset_list_message);
			AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
					.setTitle(getString(R.string.reset_list))
					.setView(messageContainer)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ContentValues values = new ContentValues();
									values.put(
											"date_done",
											0);
									values.put("is_done", 0);
									mContext.getContentResolver().update(
											uri,
											values,
											"is_done != 0",
											null);
									
									if (!mSettings.getBoolean("isOffline",
											false)) {
										mContext.startService(new Intent(mContext,
												SyncService.class));
									}
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();

			return dialog;
		}
	}

	/**
	 * Edits one item. newInstance stores the URI, amount, unit and name in static fields for
	 * onCreateDialog to read. closeFrag is false from showEditDialog until one of the buttons is
	 * pressed.
	 */
	public static class EditDialogFragment extends SherlockDialogFragment {

		private static float mAmount;
		private static int mUnit;
		static String mTitle;
		static Uri mUri;
		private static boolean closeFrag = true;

		public static boolean isCloseFrag() {
			return closeFrag;
		}

		public static void setCloseFrag(boolean closeFrag) {
			EditDialogFragment.closeFrag = closeFrag;
		}

		public static EditDialogFragment newInstance(Uri uri, long id,
				float amount, int unit, String name, long listId) {
			mUri = uri;
			mAmount = amount;
			mUnit = unit;
			mTitle = name;

			EditDialogFragment frag = new EditDialogFragment();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View contentView = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_edit_item, null);
			final EditText mAmountEditText = (EditText) contentView.findViewById(R.id.shopping_list_item_amount);
			mUnitSpinner = (Spinner) contentView.findViewById(R.id.shopping_list_item_unit);
			mUnitSpinner.setAdapter(mUnitAdapter);
			final EditText mTitleEditText = (EditText) contentView.findViewById(R.id.dialog_edit_item_name);
			
			boolean useUnits = mSettings.getBoolean("use_units",	false);
			if (useUnits) {
				// The current amount becomes the hint, not the text. Whole values drop the
				// decimals (2.0 shows "2") and others use a comma separator (1.5 shows "1,5"). The
				// stored unit number is turned into a key and matched against mUnitKeys, with 0
				// used when nothing matches.
				int tmp = (int) mAmount;
				String amountString;
				if (tmp == mAmount) {
					amountString = String.valueOf(tmp);
				} else {
					amountString = String.valueOf(mAmount).replace(".", ",");
				}

				mAmountEditText.setHint(amountString);

				String localeUnitString = Utils.getLocalizedUnitValue(mUnit);
				int pos = 0;
				for (String unitKey : mUnitKeys) {
					if (unitKey.equals(localeUnitString)) {
						break;
					}
					pos++;
				}
				if (pos < mUnitKeys.length) {
					mUnitSpinner.setSelection(pos);
				} else {
					mUnitSpinner.setSelection(0);
				}
			}

			// only accept input that still forms a number
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Checks the text as it would be after the edit: empty text is allowed, and
					// otherwise it must parse as a float once commas become dots. "1," parses as
					// "1." and is kept; "1,," fails, so "" is returned and the inserted text is
					// dropped.
					String input = dest.toString().substring(0, dstart) + source.subSequence(start, end)
							+ dest.toString().substring(dend);
					if (input.isEmpty()) {
						return null;
					}
					try {
						Float.parseFloat(input.replace(",", "."));
						return null;
					} catch (NumberFormatException e) {
						return "";
					}
				}
			};
			mAmountEditText.setFilters(new InputFilter[] { filter });

			mTitleEditText.setText(mTitle);
			mTitleEditText.setSelection(mTitleEditText.getText().length());

			final AlertDialog dialog = new AlertDialog.Builder(
					getSherlockActivity()).setTitle(R.string.dialog_edit_item_title)
					.setView(contentView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ContentValues cv = new ContentValues();
							String unitKey = mUnitSpinner.getSelectedItem().toString();
							String amountText = mAmountEditText.getText().toString();
							// Amount and unit are written only when an amount was typed. A value
							// that still fails to parse falls back to 1. The name is always
							// written, trimmed.
							if (!amountText.isEmpty()) {
								float amount;
								try {
									amount = Float.parseFloat(amountText.replace(",", "."));
								} catch (NumberFormatException e) {
									amount = 1f;
								}
								cv.put("amount", amount);
								cv.put("unit", Utils.getLocalizedUnitKey(unitKey));	
							}
							cv.put("name", mTitleEditText.getText().toString().trim());
							mContext.getContentResolver().update(mUri, cv, null, null);
							
							if (!mSettings.getBoolean("isOffline", false)) {
								mContext.startService(new Intent(mContext, SyncService.class));
							}
							// Marks the dialog closed before dismissing it, then clears the
							// selection and ends the action mode.
							closeFrag = true;
							dialog.dismiss();
							
							// END ACTION MODE
							if (mActionMode != null) {
								mCheckedItems.clear();
								mActionMode.finish();
							}
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							closeFrag = true;
							dialog.dismiss();
						}
					}).create();

			// Requests the soft keyboard both before and after the dialog is shown, so it is open
			// when the dialog appears.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					((AlertDialog) dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			});

			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			// Disables OK whenever the trimmed name becomes empty. The check runs only on text
			// changes, so OK starts enabled.
			mTitleEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!s.toString().trim().isEmpty());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			return dialog;
		}
	}

	/**
	 * Moves the checked items to another list. The dialog offers every non-deleted list except the
	 * current one. A tap sets shopping_list_id to the tapped list's id on each checked item, then
	 * dismisses the dialog and ends the action mode.
	 */
	public static class MoveDialogFragment extends SherlockDialogFragment {

		static Uri uri;

		static boolean isClicked;

		public static MoveDialogFragment newInstance() {
			uri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI,	mCurrentListId);
			uri = Uri.withAppendedPath(uri,	"shopping_list_items");
			// isClicked is reset for each new dialog and set on the first tap, so a repeated tap
			// before dismissal does not run the move loop again.
			isClicked = false;

			MoveDialogFragment frag = new MoveDialogFragment();
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ListView listView = new ListView(getSherlockActivity());
			listView.setCacheColorHint(0);
			
			// The current list's id is concatenated into the selection so that it is excluded from
			// the targets; rows come in the same order as the navigation spinner.
			Cursor mCursor = getSherlockActivity().getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI, NAVIGATION_PROJECTION, "date_deleted = 0 AND _id != " + mCurrentListId, null, mListSortOrder);
			ListAdapter adapter = new SimpleCursorAdapter(getSherlockActivity(), R.layout.simple_list_item, mCursor, new String[] { "name" }, new int[] { R.id.textView1 }, 0);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!isClicked) {
						isClicked = true;

						// MOVE CHECKED ITEMS TO THE SELECTED LIST
						for (String key : mCheckedItems.keySet()) {
							ContentValues values = new ContentValues();
							values.put("shopping_list_id", id);
							mContext.getContentResolver().update(
									ContentUris.withAppendedId(uri, mCheckedItems.getLong(key)), values, null, null);
						}
						
						if (!mSettings.getBoolean("isOffline", false)) {
							mContext.startService(new Intent(mContext, SyncService.class));
						}
						
						dismiss();
						
						// END ACTION MODE
						if (mActionMode != null) {
							mCheckedItems.clear();
							mActionMode.finish();
						}
					}
				}
			});

			AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
					.setTitle(getResources().getString(R.string.move_to))
					.setView(listView)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();

			return dialog;
		}
	}

}
