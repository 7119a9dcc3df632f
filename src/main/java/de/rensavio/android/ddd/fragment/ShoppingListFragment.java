/*
 * Shows the shopping lists that are not soft-deleted in a list with a trailing footer row, and
 * lets the user open, rename, share, delete, clear or reset them. A CursorLoader supplies the
 * rows, and InteractiveCursorAdapter binds each one with a progress bar and a checkbox that is
 * visible only while an action mode is open. Every checkbox change writes into the static
 * mCheckedLists Bundle, which maps an adapter position (as a string) to that list's _id.
 * handleActionMode turns the Bundle's size into an open, updated or finished action mode, whose
 * menu opens one of four nested dialog fragments; these read the same static Bundle and action
 * mode to build content URIs and end the mode. Writes go through the content resolver, and the
 * sync service is started afterwards unless the "isOffline" preference is true.
 */
package de.rensavio.android.ddd.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.activity.ShoppingListActivity;
import de.rensavio.android.ddd.activity.ShoppingListItemActivity;
import de.rensavio.android.ddd.activity.SyncActivity;
import de.rensavio.android.ddd.service.SyncService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own loader callback, so loader id 0 always feeds mAdapter. The hosting activity is
 * cast to ShoppingListActivity in the click handlers and to SyncActivity in showItems, so it must
 * be both.
 */
public class ShoppingListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String TAG = ShoppingListFragment.class.getName();

    /**
     * Together with SELECTION_ARGS this keeps only rows whose date_deleted is 0. Lists that
     * DeleteDialogFragment soft-deletes by stamping date_deleted with a time therefore drop out of
     * the next load.
     */
    public static final String SELECTION = "date_deleted = ?";

    /**
     * Columns read back by name in bindView, the click handlers and showEditDialog; hash feeds the
     * "notification:" preference key, and item_count with done_progress feeds the progress bar and
     * its text.
     */
    public static final String[] PROJECTION = new String[]{
        "_id",
        "hash",
        "name",
        "date_created",
        "date_modified",
        "date_deleted",
        "done_progress",
        "item_count"
    };

    public static final String[] SELECTION_ARGS = new String[]{
        String.valueOf(0)
    };

    /**
     * This and the next four resource ids are chosen once in onCreate from the "theme" preference,
     * then used by the action mode, the adapter rows and the footer.
     */
    private int mActionModeMenuRes;

    private int mRowLayoutRes;

    private int mRowReadRes;

    private int mRowUnreadRes;

    private int mFooterLayoutRes;

    /**
     * Static, so the nested static dialog fragments can finish it. It is non-null while an action
     * mode is open and is set back to null in onActivityCreated and onDestroyActionMode.
     */
    static ActionMode mActionMode = null;

    /**
     * Taken from the share menu item in onCreateActionMode; handleActionMode gives it a new intent
     * each time exactly one list is checked.
     */
    private ShareActionProvider mShareActionProvider;

    private SimpleCursorAdapter mAdapter;

    private View mFooterView;

    private ListView mListView;

    private int mTheme;

    private SharedPreferences mSettings;

    /**
     * Static flag read by bindView, so rows that are bound or recycled while the action mode is
     * open also show their checkbox, not only the rows showCheckBoxes reached.
     */
    private static boolean mVisibleCheckBoxes = false;

    /**
     * Set from the "shoppingListSortOrder" preference in onActivityCreated and replaced whenever
     * onCreateLoader receives a "sortOrder" argument.
     */
    private String mSortOrder;

    /**
     * Keys are adapter positions as strings and values are the checked lists' _id. It is static so
     * the dialog fragments can read it, and it is saved and restored through the instance state.
     */
    static Bundle mCheckedLists = new Bundle();

    /**
     * The menu resource comes from the theme chosen in onCreate, so onCreate must run before any
     * action mode starts.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Runs when handleActionMode calls startActionMode. It stores the mode, reveals the
            // checkboxes on the visible rows and keeps the share provider that handleActionMode
            // fills right afterwards.
            MenuInflater inflater = getSherlockActivity().getSupportMenuInflater();
            inflater.inflate(mActionModeMenuRes, menu);

            // save a reference to ActionMode object
            mActionMode = mode;

            // show checkboxes in list rows
            showCheckBoxes();

            // get reference to share action provider
            mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.action_mode_share_list).getActionProvider();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed here; handleActionMode changes
            // titles and visibility on the menu directly.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Edit, delete, clear and reset each open a confirmation dialog. Any other id returns
            // false, so the click is not reported as handled.
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.action_mode_edit_list:
                    showEditDialog();
                    break;
                case R.id.action_mode_delete_list:
                    showDeleteDialog();
                    break;
                case R.id.action_mode_clear_list:
                    showClearDialog();
                    break;
                case R.id.action_mode_reset_list:
                    showResetDialog();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The null check makes teardown run once. It hides the checkboxes, empties the
            // selection and restarts the loader, so bindView redraws every row unchecked.
            if (mActionMode != null) {
                // reset action mode
                mActionMode = null;

                // hide checkboxes in list rows
                hideCheckBoxes();

                // clear checked items
                mCheckedLists.clear();

                // restart loader to reset check states
                restartLoader();
            }
        }

    };

    /**
     * When true, onActivityCreated switches to single choice and reopens the row at
     * mCurrentPosition, and showItems starts no activity.
     */
    private boolean mDualFragments = false;

    /**
     * Last row opened through showItems; saved in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private int mCurrentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
        // The "theme" preference picks the resource set: 1 is fully dark, 2 uses the dark
        // action-mode menu with light rows and footer, and any other value, including the default
        // 0, is fully light.
        mTheme = mSettings.getInt("theme", 0);

        switch (mTheme) {
            case 1:
                // inflate action mode menu dark
                mActionModeMenuRes = R.menu.shopping_list_action_mode_dark;
                // list row layout dark
                mRowLayoutRes = R.layout.shopping_list_dark;
                // list row background read selector dark
                mRowReadRes = R.drawable.list_item_read_selector_dark;
                // list row background unread selector dark
                mRowUnreadRes = R.drawable.list_item_unread_selector_dark;
                // list footer layout dark
                mFooterLayoutRes = R.layout.shopping_list_footer_dark;
                break;
            case 2:
                // inflate action mode menu light dark
                mActionModeMenuRes = R.menu.shopping_list_action_mode_dark;
                // list row layout light dark
                mRowLayoutRes = R.layout.shopping_list_light;
                // list row background read selector light dark
                mRowReadRes = R.drawable.list_item_read_selector_light;
                // list row background unread selector light dark
                mRowUnreadRes = R.drawable.list_item_unread_selector_light;
                // list footer layout light dark
                mFooterLayoutRes = R.layout.shopping_list_footer_light;
                break;
            default:
                // inflate action mode menu light
                mActionModeMenuRes = R.menu.shopping_list_action_mode_light;
                // list row layout light
                mRowLayoutRes = R.layout.shopping_list_light;
                // list row background read selector light
                mRowReadRes = R.drawable.list_item_read_selector_light;
                // list row background unread selector light
                mRowUnreadRes = R.drawable.list_item_unread_selector_light;
                // list footer layout light
                mFooterLayoutRes = R.layout.shopping_list_footer_light;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated here; the ListView inside it is fetched and set up in
        // onActivityCreated.
        return inflater.inflate(R.layout.list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset because the field is static and outlives the instance. handleActionMode, called
        // further down, opens a new mode if the restored selection is not empty.
        mActionMode = null;

        // After recreation the selection and last opened position come back, and checkboxes stay
        // visible when at least one list was checked.
        if (savedInstanceState != null) {
            // Restore checked items
            mCheckedLists = savedInstanceState.getBundle("checkedLists");
            // Restore last state for checked position.
            mCurrentPosition = savedInstanceState.getInt("currentPosition");
            // Restore if checkboxes are visible
            mVisibleCheckBoxes = mCheckedLists.size() > 0;
        }

        // Get list view
        mListView = getListView();

        // Remove background when scrolling
        mListView.setCacheColorHint(Color.TRANSPARENT);

        // Disable scrolling cache
        mListView.setScrollingCacheEnabled(false);

        // Add footer view
        mFooterView = getSherlockActivity().getLayoutInflater().inflate(mFooterLayoutRes, null, false);
        // The footer stays hidden until onLoadFinished makes it visible, so it does not appear
        // before any lists are loaded.
        mFooterView.setVisibility(View.INVISIBLE);
        // The footer works as a create-new-list row. It reports id -1, which both click handlers
        // test for to tell it apart from real lists.
        mListView.addFooterView(mFooterView);
        mListView.setFooterDividersEnabled(false);

        // Add a onLongClickListener to the list view
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // On the footer this opens the create dialog, but only when no action mode is open. On
            // a row it toggles the checkbox, whose change listener updates mCheckedLists and
            // starts or updates the action mode through handleActionMode. Returning true keeps a
            // normal click from following the long press.
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Check for footer
                if (id == -1) {
                    if (mActionMode == null) {
                        // create new shopping list
                        ((ShoppingListActivity) getSherlockActivity()).showCreateDialog();
                    }
                } else {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
                    checkBox.setChecked(!checkBox.isChecked());
                }
                return true;
            }
        });

        // Sort Order for list
        mSortOrder = mSettings.getString("shoppingListSortOrder",
            "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

        // UI bindings
        String[] uiBindFrom = {"_id", "name"};
        int[] uiBindTo = {R.id.title};

        // Create list adapter
        mAdapter = new InteractiveCursorAdapter(getSherlockActivity(),
            mRowLayoutRes,
            null,
            uiBindFrom,
            uiBindTo,
            CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Set list adapter
        setListAdapter(mAdapter);

        // handle action mode
        handleActionMode();

        // Check to see if we have a frame in which to embed the details
        if (mDualFragments) {
            // In tablet layout, set the choice mode to single selection
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Reads hash and name from the row at mCurrentPosition so showItems can reopen the
            // list that was last shown in the detail pane.
            CursorWrapper cWrapper = (CursorWrapper) mListView.getItemAtPosition(mCurrentPosition);
            showItems(mCurrentPosition,
                mListView.getItemIdAtPosition(mCurrentPosition),
                cWrapper.getString(cWrapper.getColumnIndex("hash")),
                cWrapper.getString(cWrapper.getColumnIndex("name")));
        }

    }

    @Override
    public void onResume() {
        // initLoader reuses an existing loader with id 0 and keeps its sort order; only
        // restartLoader and restartLoaderWithSort force a new query.
        super.onResume();
        // Prepare the loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Outside action mode a tap on the footer creates a list and a tap on a row opens it.
        // During action mode a row tap toggles its checkbox, and footer taps are ignored.
        if (mActionMode == null) {
            // Check for footer
            if (id == -1) {
                // create new shopping list
                ((ShoppingListActivity) getSherlockActivity()).showCreateDialog();
            } else {
                CursorWrapper cWrapper = (CursorWrapper) listView.getItemAtPosition(position);
                showItems(position,
                    id,
                    cWrapper.getString(cWrapper.getColumnIndex("hash")),
                    cWrapper.getString(cWrapper.getColumnIndex("name")));
            }
        } else if (id != -1) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The static Bundle goes into the state so onActivityCreated can restore the selection,
        // the checkbox visibility and the action mode.
        outState.putBundle("checkedLists", mCheckedLists);
        outState.putInt("currentPosition", mCurrentPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handle action bar.
     */
    private void handleActionMode() {
        // A size of 1 shows edit and share with singular menu titles. More than 1 hides them and
        // uses plural titles. A size of 0 finishes any open mode, which runs onDestroyActionMode.
        int checkedItemCount = mCheckedLists.size();
        if (checkedItemCount == 1) {
            if (mActionMode == null) {
                // startActionMode runs onCreateActionMode, which stores mShareActionProvider; the
                // share setup below relies on that having happened.
                mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
            }
            // The title is R.string.selected filled with the count, for example 3 when three lists
            // are checked.
            mActionMode.setTitle(getString(R.string.selected, checkedItemCount));
            // show edit
            mActionMode.getMenu().findItem(R.id.action_mode_edit_list).setVisible(true);
            // show share
            mShareActionProvider.setShareIntent(getShareListIntent());
            // The share intent is rebuilt here on each single selection, because
            // getShareListIntent queries the one checked id.
            mActionMode.getMenu().findItem(R.id.action_mode_share_list).setVisible(true);
            // update clear menu entry text
            mActionMode.getMenu().findItem(R.id.action_mode_clear_list).setTitle(
                getResources().getQuantityString(R.plurals.clearShoppingList, 1));
            // update reset menu entry text
            mActionMode.getMenu().findItem(R.id.action_mode_reset_list).setTitle(
                getResources().getQuantityString(R.plurals.resetShoppingList, 1));
        } else if (checkedItemCount > 1) {
            if (mActionMode == null) {
                mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
            }
            // Quantity 2 selects the plural form of the clear and reset titles for every count
            // above one.
            mActionMode.setTitle(getString(R.string.selected, checkedItemCount));
            // hide edit
            mActionMode.getMenu().findItem(R.id.action_mode_edit_list).setVisible(false);
            // hide share
            mActionMode.getMenu().findItem(R.id.action_mode_share_list).setVisible(false);
            // update clear menu entry text
            mActionMode.getMenu().findItem(R.id.action_mode_clear_list).setTitle(
                getResources().getQuantityString(R.plurals.clearShoppingList, 2));
            // update reset menu entry text
            mActionMode.getMenu().findItem(R.id.action_mode_reset_list).setTitle(
                getResources().getQuantityString(R.plurals.resetShoppingList, 2));
        } else if (mActionMode != null) {
            // Finishing leads to onDestroyActionMode, which hides the checkboxes and reloads the
            // list.
            mActionMode.finish();
        }
    }

    /**
     * Display checkboxes in rows.
     */
    private void showCheckBoxes() {
        // Only rows currently attached to the ListView are touched; rows bound later take their
        // visibility from mVisibleCheckBoxes in bindView. Views without a check_box are skipped.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) mListView.getChildAt(i).findViewById(R.id.check_box);
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
            }
        }
        mVisibleCheckBoxes = true;
    }

    /**
     * Hide checkboxes from rows.
     */
    private void hideCheckBoxes() {
        // Mirrors showCheckBoxes. GONE also removes the checkbox's space from each row.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) mListView.getChildAt(i).findViewById(R.id.check_box);
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
            }
        }
        mVisibleCheckBoxes = false;
    }

    private void showEditDialog() {
        // Rename is only valid for exactly one checked list, so the loop below runs once. It turns
        // the position key back into that row to read its _id and current name.
        if (mCheckedLists.size() == 1) {
            // get selected list
            for (Iterator<String> i = mCheckedLists.keySet().iterator(); i.hasNext();) {
                String pos = i.next();
                CursorWrapper cWrapper = (CursorWrapper) mListView.getItemAtPosition(Integer.valueOf(pos));
                // show edit dialog
                FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
                android.support.v4.app.DialogFragment frag = EditDialogFragment.newInstance(
                    cWrapper.getLong(cWrapper.getColumnIndex("_id")),
                    cWrapper.getString(cWrapper.getColumnIndex("name")));
                // Any dialog already shown under the same tag is removed in the same transaction,
                // so only one copy exists. addToBackStack lets Back undo the transaction, and show
                // commits it.
                android.support.v4.app.Fragment prevFrag = getSherlockActivity()
                    .getSupportFragmentManager().findFragmentByTag("dialog_edit_list");
                if (prevFrag != null) {
                    ft.remove(prevFrag);
                }
                ft.addToBackStack(null);
                frag.show(ft, "dialog_edit_list");
            }
        } else {
            Log.e(TAG, "There are more than one item to be renamed.");
        }
    }

    private void showDeleteDialog() {
        // Follows the show pattern of showEditDialog. The dialog takes its snapshot of the checked
        // ids in newInstance, before it is shown.
        FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.DialogFragment frag = DeleteDialogFragment.newInstance();
        android.support.v4.app.Fragment prevFrag = getSherlockActivity()
            .getSupportFragmentManager().findFragmentByTag("dialog_delete_list");
        if (prevFrag != null) {
            ft.remove(prevFrag);
        }
        ft.addToBackStack(null);
        frag.show(ft, "dialog_delete_list");
    }

    private void showClearDialog() {
        FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.DialogFragment frag = ClearDialogFragment.newInstance();
        android.support.v4.app.Fragment prevFrag = getSherlockActivity()
            .getSupportFragmentManager().findFragmentByTag("dialog_clear_list");
        if (prevFrag != null) {
            ft.remove(prevFrag);
        }
        ft.addToBackStack(null);
        frag.show(ft, "dialog_clear_list");
    }

    private void showResetDialog() {
        FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        android.support.v4.app.DialogFragment frag = ResetDialogFragment.newInstance();
        android.support.v4.app.Fragment prevFrag = getSherlockActivity()
            .getSupportFragmentManager().findFragmentByTag("dialog_reset_list");
        if (prevFrag != null) {
            ft.remove(prevFrag);
        }
        ft.addToBackStack(null);
        frag.show(ft, "dialog_reset_list");
    }

    private Intent getShareListIntent() {
        Intent intent;

        // With "use_units" on, each item line is prefixed by its formatted amount and unit,
        // followed by a space.
        boolean useUnits = mSettings.getBoolean("use_units", false);

        Resources res = getResources();
        // Uses the first key of mCheckedLists, which is the only key when handleActionMode calls
        // this with one checked list.
        Uri uri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCheckedLists.getLong((String) mCheckedLists.keySet().iterator().next()));

        Cursor listCursor = getSherlockActivity().getContentResolver().query(
            uri,
            new String[]{
                "name",
                "item_count",
                "done_progress"
            },
            null,
            null,
            "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC"
        );

        // Items are sorted so undone ones come first (is_done ascending), then by folded name.
        // This lets the loop below write each section heading once.
        Cursor itemsCursor = getSherlockActivity().getContentResolver().query(
            Uri.withAppendedPath(uri, "shopping_list_items"),
            new String[]{
                "name",
                "date_done",
                "amount",
                "unit"
            },
            null,
            null,
            "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC"
        );

        // The list is queried by id, so its first row holds the name and item_count used for the
        // subject and the summary.
        listCursor.moveToFirst();

        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT,
            res.getString(R.string.email_subject, listCursor.getString(listCursor.getColumnIndex("name"))));

        StringBuilder sb = new StringBuilder();

        boolean isTodoCategory = false;
        boolean isDoneCategory = false;

        while (itemsCursor.moveToNext()) {
            long dateDone = itemsCursor.getLong(itemsCursor.getColumnIndex("date_done"));
            if (dateDone == 0 && !isTodoCategory) {
                sb.append(res.getString(R.string.tab_todo) + ":\n");
                isTodoCategory = true;
            } else if (dateDone > 0 && !isDoneCategory) {
                if (isTodoCategory) {
                    sb.append("\n");
                }
                sb.append(res.getString(R.string.tab_done) + ":\n");
                isDoneCategory = true;
            }
            if (useUnits) {
                sb.append(Utils.convertAmountAndUnit2String(getSherlockActivity(),
                    itemsCursor.getFloat(itemsCursor.getColumnIndex("amount")),
                    itemsCursor.getInt(itemsCursor.getColumnIndex("unit"))));
                sb.append(" ");
            }
            sb.append(itemsCursor.getString(itemsCursor.getColumnIndex("name")));
            sb.append("\n");
            if (itemsCursor.isLast()) {
                sb.append("\n");
            }
        }

        // item_count both picks the plural form and fills the format argument; for example, 5
        // gives the plural summary text containing 5.
        int count = listCursor.getInt(listCursor.getColumnIndex("item_count"));
        String itemCount = res.getQuantityString(R.plurals.emailSummaryItemCount, count, count);
        listCursor.getInt(listCursor.getColumnIndex("done_progress"));
        sb.append(itemCount + "\n" + res.getString(R.string.email_summary));
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setType("text/plain");

        // Both cursors are closed before returning; the intent carries only the built strings.
        listCursor.close();
        itemsCursor.close();

        return intent;
    }

    /**
     * All rows share this one listener and are told apart by their checkbox tag, which holds the
     * cursor position set in bindView.
     */
    private class InteractiveCursorAdapter extends SimpleCursorAdapter implements CompoundButton.OnCheckedChangeListener {

        private int mLayout;
        private Context mContext;
        private final LayoutInflater mInflater;

        public InteractiveCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            mContext = context;
            mLayout = layout;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // getView is overridden so every row goes through this class's newView and bindView. A
            // failed cursor move is only logged, and the row is still bound.
            if (!mCursor.moveToPosition(position)) {
                Log.e(TAG, "Couldn't move cursor to position " + position);
            }

            // If we don't have an existing view, inflate a new one
            if (convertView == null) {
                v = newView(mContext, mCursor, parent);
            } else {
                v = convertView;
            }

            bindView(v, mContext, mCursor);

            return v;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row inflates the themed row layout chosen in onCreate.
            return mInflater.inflate(mLayout, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Set list row background
            if (mSettings.contains("notification:" + cursor.getString(cursor.getColumnIndex("hash")))) {
                // Rows whose hash has a "notification:" preference entry get the unread
                // background, all others the read one.
                Utils.setBackgroundResource(view, mRowUnreadRes);
            } else {
                Utils.setBackgroundResource(view, mRowReadRes);
            }

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            TextView title = (TextView) view.findViewById(R.id.title);

            // The tag is set before setChecked below, so if a recycled row still carries this
            // listener, the callback already sees the new position.
            checkBox.setTag(cursor.getPosition());

            // mVisibleCheckBoxes decides visibility instead of the view's previous state, because
            // a recycled row may have been bound under the other mode.
            if (mVisibleCheckBoxes) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // A row counts as checked only when the id stored for its position equals its own _id.
            // A position whose row changed after a reload is therefore drawn unchecked.
            if (mCheckedLists.getLong(String.valueOf(cursor.getPosition()), 0) == cursor.getLong(cursor.getColumnIndex("_id"))) {
                Utils.setActivated(view, true);
                checkBox.setChecked(true);
            } else {
                Utils.setActivated(view, false);
                checkBox.setChecked(false);
            }

            // Disable focus of the checkbox
            checkBox.setFocusable(false);

            // The listener is attached after the checked state is set, so a freshly inflated row
            // does not report its initial state into mCheckedLists.
            checkBox.setOnCheckedChangeListener(this);

            // Fill in view with shopping list data
            title.setText(getCursor().getString(getCursor().getColumnIndex("name")));
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            int max = getCursor().getInt(getCursor().getColumnIndex("item_count"));
            int progress = getCursor().getInt(getCursor().getColumnIndex("done_progress"));
            // The bar always works in percent: done_progress is scaled by 100/item_count. Example:
            // 3 of 8 done gives factor 12.5 and progress 37 after truncation. With no items the
            // bar shows 0.
            progressBar.setMax(100);
            if (max > 0) {
                double factor = 100.0 / max;
                progressBar.setProgress((int) (factor * progress));
            } else {
                progressBar.setProgress(max);
            }
            TextView progressText = (TextView) view.findViewById(R.id.progress_text);
            // The text reads as done/total, for example 3/8, filled into R.string.progress.
            progressText.setText(String.format(view.getContext().getResources().getString(R.string.progress),
                new StringBuilder(String.valueOf(progress)).append("/").append(max).toString()));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox's parent is taken as the row, so the row's activated state follows the
            // checkbox.
            View parentView = (View) buttonView.getParent();
            Utils.setActivated(parentView, isChecked);
            if (isChecked) {
                // Checking stores the row's id under its position key. An existing key is
                // overwritten, so one position never holds two entries.
                mCheckedLists.putLong(buttonView.getTag().toString(), mListView.getItemIdAtPosition(Integer.parseInt(buttonView.getTag().toString())));
            } else {
                // Unchecking restores the read or unread background by the same "notification:"
                // rule as bindView, then removes the position key.
                CursorWrapper wrapper = (CursorWrapper) mListView.getItemAtPosition(Integer.parseInt(buttonView.getTag().toString()));
                if (wrapper != null) {
                    if (mSettings.contains("notification:" + wrapper.getString(wrapper.getColumnIndex("hash")))) {
                        Utils.setBackgroundResource(parentView, mRowUnreadRes);

                    } else {
                        Utils.setBackgroundResource(parentView, mRowReadRes);
                    }

                }
                mCheckedLists.remove(buttonView.getTag().toString());
            }

            // update action bar
            handleActionMode();
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A "sortOrder" argument replaces mSortOrder, so later restarts without arguments keep the
        // last chosen order.
        if (args != null) {
            mSortOrder = args.getString("sortOrder");
        }

        // Queries only live lists (date_deleted = 0), ordered by mSortOrder.
        return new CursorLoader(getSherlockActivity().getApplicationContext(),
            DenkstDuDaran.ShoppingList.CONTENT_URI,
            PROJECTION,
            SELECTION,
            SELECTION_ARGS,
            mSortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter takes the new cursor and redraws its rows; the footer is made visible only
        // once data has arrived.
        mAdapter.swapCursor(cursor);
        mAdapter.notifyDataSetChanged();

        // show footer view
        mFooterView.setVisibility(View.VISIBLE);
        mListView.setFooterDividersEnabled(true);

        // finish action mode when no list is checked anymore
        if (mActionMode != null && mCheckedLists.isEmpty()) {
            // When a load arrives while the selection is empty, as after DeleteDialogFragment
            // clears it, the still-open action mode is finished here.
            mActionMode.finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor reference so no row reads from a cursor the loader is
        // releasing.
        mAdapter.swapCursor(null);
    }

    /**
     * Restart loader with different sort order.
     *
     * @param sortOrder sort order value
     */
    public void restartLoaderWithSort(String sortOrder) {
        // Restarting id 0 discards the current query; onCreateLoader reads the new order from this
        // bundle and keeps it.
        Bundle bundle = new Bundle();
        bundle.putString("sortOrder", sortOrder);
        // Restart the loader to change sort order
        getLoaderManager().restartLoader(0, bundle, this);
    }

    /**
     * Null arguments keep mSortOrder. onDestroyActionMode uses this to redraw the rows' check
     * states.
     */
    public void restartLoader() {
        // Restart the loader to reload the lists
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Remembers the position for state saving. In single-pane mode it opens the items screen with
     * the list's position, id, hash, name and the host's sync-started flag, without a transition
     * animation.
     */
    private void showItems(int position, long id, String hash, String name) {
        // save latest selected position
        mCurrentPosition = position;

        if (!mDualFragments) {
            Intent intent = new Intent(getSherlockActivity(), ShoppingListItemActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("id", id);
            intent.putExtra("hash", hash);
            intent.putExtra("name", name);
            intent.putExtra("syncStarted", ((SyncActivity) getSherlockActivity()).getSyncStarted());

            // Start without transition animation
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);
        }
    }

    /**
     * Dialog for renaming a shopping list.
     */
    public static class EditDialogFragment extends SherlockDialogFragment {

        /**
         * These static fields carry the arguments from newInstance to onCreateDialog; every
         * newInstance call overwrites them.
         */
        static Uri mUri;

        private static String mTitle;

        public static EditDialogFragment newInstance(long id, String title) {
            mUri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, id);
            mTitle = title;
            return new EditDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Inflate the layout to use as dialog or embedded fragment
            View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_edit, null);
            final EditText mTitleEditText = (EditText) view.findViewById(R.id.editText1);
            // Prefilled with the current name, with the text cursor placed after the last
            // character.
            mTitleEditText.setText(mTitle);
            // Put cursor at the end of the text
            mTitleEditText.setSelection(mTitleEditText.getText().length());

            final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
                .setTitle(R.string.dialog_edit_list_title)
                .setView(view)
                .setPositiveButton(
                    android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The trimmed text is stored; the watcher below keeps the button
                            // disabled while it is blank.
                            String title = mTitleEditText.getText().toString().trim();
                            // update shopping list name
                            ContentValues values = new ContentValues();
                            values.put("name", title);
                            // Updating the single list URI renames it. Finishing the action mode
                            // then clears the selection and reloads through onDestroyActionMode.
                            getSherlockActivity().getContentResolver().update(mUri, values, null, null);

                            // Finish action mode
                            mActionMode.finish();

                            // start sync service when not offline
                            if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                .getBoolean("isOffline", false)) {
                                // Sync starts only when "isOffline" is false or missing.
                                Intent intent = new Intent(getSherlockActivity(), SyncService.class);
                                getSherlockActivity().startService(intent);
                            }
                        }
                    }
                )
                .setNegativeButton(
                    android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                )
                .create();
            // Shows the keyboard as soon as the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            mTitleEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any non-blank text enables OK, and whitespace-only text disables it; "  "
                    // trims to an empty string.
                    if (!mTitleEditText.getText().toString().trim().equalsIgnoreCase("")) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                }

            });

            return dialog;
        }
    }

    /**
     * Create a new instance of DeleteDialogFragment.
     */
    public static class DeleteDialogFragment extends SherlockDialogFragment {

        /**
         * Static snapshot of the checked lists' URIs, taken in newInstance.
         */
        static List<Uri> uris;

        public static DeleteDialogFragment newInstance() {
            uris = new ArrayList<Uri>();
            for (String pos : mCheckedLists.keySet()) {
                uris.add(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCheckedLists.getLong(pos)));
            }
            return new DeleteDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);

            // Add extra text describing the 'delete' operation
            TextView message = (TextView) view.findViewById(R.id.message);
            // The checked count picks the singular or plural message here and the matching title
            // below.
            message.setText(getResources().getQuantityString(
                R.plurals.deleteShoppingListMessage,
                mCheckedLists.keySet().size())
            );

            return new AlertDialog.Builder(getSherlockActivity())
                .setTitle(getResources().getQuantityString(
                    R.plurals.deleteShoppingList,
                    mCheckedLists.size())
                )
                .setView(view)
                .setPositiveButton(
                    android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        // Unlike the other dialogs this one does not finish the action mode. It
                        // empties mCheckedLists, and onLoadFinished ends the mode on the next
                        // load.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // update shopping lists to soft delete them
                            long now = System.currentTimeMillis();
                            // Online, each list is soft-deleted by stamping date_modified and
                            // date_deleted with the same time, which SELECTION then filters out.
                            // Offline, the row is deleted outright.
                            ContentValues values = new ContentValues();
                            values.put("date_modified", now);
                            values.put("date_deleted", now);
                            for (Uri uri : uris) {
                                if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                    .getBoolean("isOffline", false)) {
                                    getSherlockActivity().getContentResolver().update(uri, values, null, null);
                                } else {
                                    getSherlockActivity().getContentResolver().delete(uri, null, null);
                                }
                            }

                            // start sync service when not offline
                            if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                .getBoolean("isOffline", false)) {
                                Intent intent = new Intent(getSherlockActivity(), SyncService.class);
                                getSherlockActivity().startService(intent);
                            }

                            // reset checked positions
                            mCheckedLists.clear();
                        }
                    }
                )
                .setNegativeButton(
                    android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                )
                .create();
        }
    }

    /**
     * Create a new instance of ClearDialogFragment.
     */
    public static class ClearDialogFragment extends SherlockDialogFragment {

        /**
         * Item URIs of every checked list, built in newInstance from the ids in mCheckedLists.
         */
        static List<Uri> uris;

        static boolean isClicked;

        public static ClearDialogFragment newInstance() {
            uris = new ArrayList<Uri>();
            for (String pos : mCheckedLists.keySet()) {
                uris.add(Uri.withAppendedPath(
                    ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCheckedLists.getLong(pos)),
                    "shopping_list_items"));
            }
            // Reset for every new dialog, so a click on an earlier dialog does not block this one.
            isClicked = false;
            return new ClearDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);

            // Add extra text describing the 'clear' operation
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText(getResources().getQuantityString(
                R.plurals.clearShoppingListMessage,
                mCheckedLists.keySet().size()));

            return new AlertDialog.Builder(getSherlockActivity())
                .setTitle(getResources().getQuantityString(
                    R.plurals.clearShoppingList,
                    mCheckedLists.size()))
                .setView(view)
                .setPositiveButton(
                    android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!isClicked) {
                                isClicked = true;

                                // the flag keeps a double click from being processed twice

                                // update shopping lists items to soft delete them
                                long now = System.currentTimeMillis();
                                // Online, done items (date_done > 0) of each list are soft-deleted
                                // with matching date_modified and date_deleted. Offline they are
                                // deleted. Undone items are never touched.
                                ContentValues values = new ContentValues();
                                values.put("date_modified", now);
                                values.put("date_deleted", now);

                                for (Uri uri : uris) {
                                    if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                        .getBoolean("isOffline", false)) {
                                        getSherlockActivity().getContentResolver().update(
                                            uri,
                                            values,
                                            "date_done > ?",
                                            new String[]{"0"}
                                        );
                                    } else {
                                        getSherlockActivity().getContentResolver().delete(
                                            uri,
                                            "date_done > ?",
                                            new String[]{"0"}
                                        );
                                    }
                                }

                                // Finish action mode
                                mActionMode.finish();

                                // start sync service when not offline
                                if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                    .getBoolean("isOffline", false)) {
                                    Intent intent = new Intent(getSherlockActivity(), SyncService.class);
                                    getSherlockActivity().startService(intent);
                                }
                            }
                        }
                    }
                )
                .setNegativeButton(
                    android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                )
                .create();
        }
    }

    /**
     * Create a new instance of ResetDialogFragment.
     */
    public static class ResetDialogFragment extends SherlockDialogFragment {

        /**
         * Item URIs of every checked list, built in newInstance.
         */
        static List<Uri> uris;

        static boolean isClicked;

        public static ResetDialogFragment newInstance() {
            uris = new ArrayList<Uri>();
            for (String pos : mCheckedLists.keySet()) {
                uris.add(Uri.withAppendedPath(
                    ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mCheckedLists.getLong(pos)),
                    "shopping_list_items"));
            }
            // Reset for every new dialog, so an earlier confirmation does not block this one.
            isClicked = false;
            return new ResetDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);

            // Add extra text describing the 'reset' operation
            TextView message = (TextView) view.findViewById(R.id.message);
            message.setText(getResources().getQuantityString(
                R.plurals.resetShoppingListMessage,
                mCheckedLists.keySet().size()));

            return new AlertDialog.Builder(getSherlockActivity())
                .setTitle(getResources().getQuantityString(
                    R.plurals.resetShoppingList,
                    mCheckedLists.size()))
                .setView(view)
                .setPositiveButton(
                    android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!isClicked) {
                                isClicked = true;

                                // the flag keeps a double click from being processed twice

                                // reset done state of shopping list items
                                long now = System.currentTimeMillis();
                                // Every done item gets date_done 0 and a fresh date_modified, both
                                // online and offline; only the sync start depends on "isOffline".
                                ContentValues values = new ContentValues();
                                values.put("date_modified", now);
                                values.put("date_done", 0L);

                                for (Uri uri : uris) {
                                    getSherlockActivity().getContentResolver().update(
                                        uri,
                                        values,
                                        "date_done > ?",
                                        new String[]{"0"}
                                    );
                                }

                                // Finish action mode
                                mActionMode.finish();

                                // start sync service when not offline
                                if (!PreferenceManager.getDefaultSharedPreferences(getSherlockActivity())
                                    .getBoolean("isOffline", false)) {
                                    Intent intent = new Intent(getSherlockActivity(), SyncService.class);
                                    getSherlockActivity().startService(intent);
                                }
                            }
                        }
                    }
                )
                .setNegativeButton(
                    android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
                )
                .create();
        }
    }

}
