package de.rensavio.android.ddd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.activity.CatalogSettingsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CatalogSettingsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/************************************
	 * constants members
	 ************************************/
	private static final String TAG = CatalogSettingsFragment.class.getName();
	// Defines a SQL statement to be used as a filter in a retrieval query.
	public static final String SELECTION = "is_own = 1";
	// A projection of all columns in the items table.
	public static final String[] PROJECTION = { BaseColumns._ID, "name", "date_created", "date_modified" };

	/************************************
	 * instance members
	 ************************************/
	// an adapter that binds the cursor data loaded from db to the ListView
	@SuppressWarnings("deprecation")
	private SimpleCursorAdapter mAdapter;
	// ListView
	private ListView mListView;
	// checked list positions mapped to the ids of their catalog items
	private static Bundle mCheckedCatalogItems = new Bundle();
	private int mTheme;
	// action mode
	private ActionMode.Callback mActionModeCallback;
	/**
	 * Static so the dialog fragments can finish the mode after deleting or renaming.
	 */
	static ActionMode mActionMode;
	private int mActionModeMenuRes;
	private int mRowLayoutRes;
	private int mFooterLayoutRes;
	// View to add a button to the ListView
	private View mFooterView;
	// user preferences
	private SharedPreferences mSettings;

	// toggle the action mode menu visibility
	private void handleActionMode() {
		int numOfRows = mCheckedCatalogItems.size();

		if (numOfRows == 1) {

			if (mActionMode == null)
				mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);

			mActionMode.setTitle(getString(R.string.selected, numOfRows));
			mActionMode.getMenu().findItem(R.id.action_mode_edit_catalog_item).setVisible(true);

		} else if (numOfRows > 1) {

			if (mActionMode == null)
				mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);

			mActionMode.setTitle(getString(R.string.selected, numOfRows));
			mActionMode.getMenu().findItem(R.id.action_mode_edit_catalog_item).setVisible(false);

		} else if (mActionMode != null) {
			mActionMode.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSettings = PreferenceManager.getDefaultSharedPreferences(this.getSherlockActivity());
		mTheme = mSettings.getInt("theme", 0);

		switch (mTheme) {
		// Any unknown theme value falls through to the light resources of case 0.
		default:
		case 0:
			mActionModeMenuRes = R.menu.catalog_settings_action_mode_light;
			mRowLayoutRes = R.layout.catalog_setttings_item_light;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_light;
			break;

		case 1:
			mActionModeMenuRes = R.menu.catalog_settings_action_mode_dark;
			mRowLayoutRes = R.layout.catalog_setttings_item_dark;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_dark;
			break;

		// Theme 2 pairs the dark action mode menu with light rows and footer.
		case 2:
			mActionModeMenuRes = R.menu.catalog_settings_action_mode_dark;
			mRowLayoutRes = R.layout.catalog_setttings_item_light;
			mFooterLayoutRes = R.layout.shopping_list_item_footer_light;
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// create contextual menu
		mActionModeCallback = new ActionMode.Callback() {

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean handled = true;
				switch (item.getItemId()) {
				case R.id.action_mode_edit_catalog_item:
					showEditDialog();
					break;
				case R.id.action_mode_delete_catalog_item:
					showDeleteDialog();
					break;
				default:
					handled = false;
					break;
				}
				return handled;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = getSherlockActivity().getSupportMenuInflater();
				inflater.inflate(mActionModeMenuRes, menu);
				mActionMode = mode;
				return true;
			}

			// Clear the selection and reload the list
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				if (mActionMode != null) {
					mActionMode = null;
					mCheckedCatalogItems.clear();
					restartLoader();
				}
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed here. Visibility is
				// set in handleActionMode instead.
				return false;
			}

		};

		// initialize variables with default values
		mActionMode = null;

		if (savedInstanceState != null) {
			// The restored bundle replaces the shared static selection.
			mCheckedCatalogItems = savedInstanceState.getBundle("checkedCatalogItems");
		}

		mListView = getListView();
		// Transparent cache hint and no scrolling cache keep the themed row backgrounds from being
		// drawn over while scrolling.
		mListView.setCacheColorHint(0);
		mListView.setScrollingCacheEnabled(false);
		mFooterView = getSherlockActivity().getLayoutInflater().inflate(mFooterLayoutRes, null, false);
		// Hidden until the first load finishes, so the footer does not show above an empty list.
		mFooterView.setVisibility(View.INVISIBLE);
		mListView.addFooterView(mFooterView);

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Rows added with addFooterView report id -1, so -1 marks the footer, not a
				// catalog row.
				if (id == -1) { // footer view was clicked
					if (mActionMode == null) // action mode is not started
						((CatalogSettingsActivity) getSherlockActivity()).showCreateDialog();
				} else {
					CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
					// Toggling the CheckBox runs onCheckedChanged, which updates the selection and
					// the action mode.
					cb.setChecked(!cb.isChecked());
				}

				return true;
			}
		});

		// List of columns to map to {@link ListView}: layout -> column
		String[] uiBindFrom = { BaseColumns._ID, "name" };
		int[] uiBindTo = { R.id.title };

		// create adapter
		mAdapter = new InteractiveCursorAdapter(getSherlockActivity(), mRowLayoutRes, null, uiBindFrom, uiBindTo, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		mListView.setAdapter(mAdapter);
		// Prepare the loader. Either re-connect with an existing one, or start a new one
		getLoaderManager().initLoader(0, null, this);
		// toggle ActionMode
		handleActionMode();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		if (id == -1) { // footer view was clicked
			if (mActionMode == null) // action mode is not started
				((CatalogSettingsActivity) getSherlockActivity()).showCreateDialog();
		} else {
			CheckBox check = (CheckBox) v.findViewById(R.id.check_box);
			// toggle checkbox and activation state
			if (!check.isChecked()) { // checkbox wasn't checked
				check.setChecked(true); // check it
				v.setSelected(true);
			} else { // checkbox was checked
				check.setChecked(false); // uncheck it
				v.setSelected(false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBundle("checkedCatalogItems", mCheckedCatalogItems);
		super.onSaveInstanceState(outState);
	}

	private void showEditDialog() {
		// The loop runs once. It only reads the single key, which is the list position of the
		// checked row.
		if (mCheckedCatalogItems.size() == 1) {
			for (String key : mCheckedCatalogItems.keySet()) {
				int position = Integer.valueOf(key);
				// row of the selected catalog item
				CursorWrapper selectedEntity = (CursorWrapper) getListView().getItemAtPosition(position);
				// show dialog
				FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
				SherlockDialogFragment frag = EditDialogFragment.newInstance(selectedEntity.getLong(selectedEntity.getColumnIndex(BaseColumns._ID)),
						selectedEntity.getString(selectedEntity.getColumnIndex("name")));

				// An earlier dialog with the same tag is removed in the same transaction, so it
				// cannot show twice.
				Fragment prevFrag = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog_edit_catalog_item");
				if (prevFrag != null) {
					ft.remove(prevFrag);
				}
				ft.addToBackStack(null);
				frag.show(ft, "dialog_edit_catalog_item");
				break;
			}
		} else {
			Log.e(TAG, "There are more than one item to be renamed.");
		}
	}

	private void showDeleteDialog() {
		FragmentTransaction ft = getSherlockActivity().getSupportFragmentManager().beginTransaction();
		SherlockDialogFragment frag = DeleteDialogFragment.newInstance();

		Fragment prevFrag = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog_delete_catalog_item");
		if (prevFrag != null) {
			ft.remove(prevFrag);
		}
		ft.addToBackStack(null);
		frag.show(ft, "dialog_delete_catalog_item");
	}

	/**
	 * Builds the delete URIs from the selection when the dialog is created and keeps them in its
	 * arguments, from which onCreateDialog fills the static list that the confirm button reads, so
	 * a dialog the system recreates after the process was killed still has them.
	 */
	public static class DeleteDialogFragment extends SherlockDialogFragment {

		static List<Uri> uris;

		public static DeleteDialogFragment newInstance() {

			uris = new ArrayList<Uri>();

			for (String key : mCheckedCatalogItems.keySet()) {
				uris.add(ContentUris.withAppendedId(DenkstDuDaran.Catalog.CONTENT_URI, mCheckedCatalogItems.getLong(key)));
			}

			DeleteDialogFragment frag = new DeleteDialogFragment();
			Bundle args = new Bundle();
			args.putParcelableArrayList("uris", (ArrayList<Uri>) uris);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			uris = getArguments().getParcelableArrayList("uris");
			View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog, null);

			TextView message = (TextView) view.findViewById(R.id.message);
			message.setText(getResources().getQuantityString(R.plurals.deleteItemMessage, CatalogSettingsFragment.mCheckedCatalogItems.keySet().size()));
			AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity())
					.setTitle(getResources().getQuantityString(R.plurals.deleteCatalogItem, CatalogSettingsFragment.mCheckedCatalogItems.size())).setView(view)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							for (Uri uri : uris) {
								getSherlockActivity().getContentResolver().delete(uri, null, null);
							}
							// Ending the action mode clears the selection and reloads the list
							// through onDestroyActionMode.
							mActionMode.finish();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create();

			return dialog;
		}
	}

	/**
	 * Id and title are kept in static fields between newInstance and onCreateDialog. A second call
	 * to newInstance overwrites them. They are also kept in the arguments, from which
	 * onCreateDialog reads them again, so a dialog the system recreates still has them.
	 */
	public static class EditDialogFragment extends SherlockDialogFragment {
		static Uri mUri;
		private static String mTitle;

		public static EditDialogFragment newInstance(long id, String title) {
			mUri = ContentUris.withAppendedId(DenkstDuDaran.Catalog.CONTENT_URI, id);
			mTitle = title;
			EditDialogFragment frag = new EditDialogFragment();
			Bundle args = new Bundle();
			args.putParcelable("uri", mUri);
			args.putString("title", title);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			mUri = getArguments().getParcelable("uri");
			mTitle = getArguments().getString("title");
			View view = LayoutInflater.from(getSherlockActivity()).inflate(R.layout.dialog_edit, null);
			final EditText mTitleEditText = (EditText) view.findViewById(R.id.editText1);
			mTitleEditText.setText(mTitle);
			// set cursor to the end of line
			mTitleEditText.setSelection(mTitleEditText.getText().length());

			final AlertDialog dialog = new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.dialog_edit_item_title).setView(view)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// get selected item title from view
							String title = mTitleEditText.getText().toString().trim();

							// Defines an object to contain the updated values
							ContentValues values = new ContentValues();
							values.put("name", title);

							// update record in DB
							getSherlockActivity().getContentResolver().update(mUri, values, null, null);
							mActionMode.finish();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create();

			// The keyboard opens with the dialog, so the title can be edited at once.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			// The watcher is added after setText, so the OK button stays enabled for the initial
			// title until the user first edits the text.
			mTitleEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// disable ok button, if no text has been entered
					if (!mTitleEditText.getText().toString().trim().equalsIgnoreCase("")) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					} else {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
					}
				}
			});
			return dialog;
		}
	}

	private void restartLoader() {
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Sort names case-insensitively with umlauts treated like their base vowels
		String sortOrder = "replace(" +
				"replace(" +
				"replace(" +
				"replace(" +
				"replace(" +
				"replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u')" +
				" ASC";

		// Create a new CursorLoader with the following query parameters.
		return new CursorLoader(getSherlockActivity().getApplicationContext(), DenkstDuDaran.Catalog.CONTENT_URI, PROJECTION, // columns to return
				SELECTION, // columns for the where clause
				null, // values for the where clause
				sortOrder); // sort order
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// update the cursor in the adapter to trigger UI updating
		mAdapter.swapCursor(cursor);
		// The footer becomes visible after the first result, and it stays visible after reloads.
		mFooterView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter lets go of the old cursor before the loader closes it.
		mAdapter.swapCursor(null);
	}

	private class InteractiveCursorAdapter extends SimpleCursorAdapter implements CompoundButton.OnCheckedChangeListener {
		private Context mContext;
		private int mLayout;
		private final LayoutInflater mInflater;

		public InteractiveCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			mContext = context;
			this.mLayout = layout;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Move the cursor to the row that we need to bind the data to
			if (!mCursor.moveToPosition(position)) {
				Log.e(TAG, "Couldn't move cursor to position " + position);
			}

			// When convertView is not null, we can reuse it directly, there is
			// no need to reinflate it. We only inflate a new View when the
			// convertView supplied by ListView is null.
			View view;
			if (convertView == null) {
				view = newView(mContext, mCursor, parent);
			}

			else {
				view = convertView;
			}
			bindView(view, mContext, mCursor);
			return view;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflate xml layout file
			return mInflater.inflate(mLayout, parent, false);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
			// The tag is set before setChecked below, so if the listener from an earlier bind of
			// this recycled row fires, it updates the entry for the new position, not the old one.
			cb.setTag(Integer.valueOf(cursor.getPosition()));

			// set checked state and list item activation state
			if (mCheckedCatalogItems.getLong(String.valueOf(cursor.getPosition()), 0) == cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))) {
				Utils.setActivated(view, true);
				cb.setChecked(true);
			} else {
				Utils.setActivated(view, false);
				cb.setChecked(false);
			}

			// A focusable CheckBox would take the row's clicks, and then onListItemClick would not
			// fire.
			cb.setFocusable(false);

			// keep the CheckBox from taking the row's focus and let onCheckedChangeListener() track the selection
			cb.setOnCheckedChangeListener(this);

			// set title
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(getCursor().getString(getCursor().getColumnIndex("name")));

			// set footer
			TextView date = (TextView) view.findViewById(R.id.date);
			// get date(s)
			Date dateCreated = new Date(cursor.getLong(cursor.getColumnIndex("date_created")));
			Date dateModified = new Date(cursor.getLong(cursor.getColumnIndex("date_modified")));
			// setup gregorianCalendar
			Calendar cal = new GregorianCalendar();
			// use the newest date
			int validity_res_id;
			// With equal timestamps the item is labelled as created. Both columns are read as
			// milliseconds for java.util.Date.
			if (dateModified.after(dateCreated)) {
				cal.setTime(dateModified);
				validity_res_id = R.string.modified;
			} else {
				cal.setTime(dateCreated);
				validity_res_id = R.string.created;
			}
			// if date is part of the current year -> don't display the year
			String dateString;
			// The year is left out only for dates in the current calendar year. The German locale
			// fixes month names and order whatever the device locale.
			if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
				dateString = String.format(view.getContext().getResources().getString(validity_res_id), new SimpleDateFormat("d. MMM. HH:mm", Locale.GERMANY).format(cal
						.getTime()));
			} else {
				dateString = String.format(view.getContext().getResources().getString(validity_res_id), new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(cal
						.getTime()));
			}
			date.setText(dateString);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			View parentView = (View) buttonView.getParent();
			Utils.setActivated(parentView, isChecked);

			// When the checkbox is clicked, remember or forget the position and
			// the id of its catalog item.
			if (isChecked)
				mCheckedCatalogItems.putLong(buttonView.getTag().toString(), getListView().getItemIdAtPosition(Integer.parseInt(buttonView.getTag().toString())));
			else
				mCheckedCatalogItems.remove(buttonView.getTag().toString());

			handleActionMode();
		}

	}
}
