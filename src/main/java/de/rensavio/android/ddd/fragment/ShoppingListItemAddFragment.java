/*
 * Lets the user add an entry to one shopping list by typing a name or tapping a catalog row, with
 * an optional amount and unit chosen in a popup when the "use_units" preference is on. Each text
 * change runs the adapter's filter, whose query provider turns the text into selectionArgs and
 * restarts loader 0 on the main thread. onCreateLoader reads that field to choose between a
 * filtered catalog query and the full catalog, and onLoadFinished swaps the result into the
 * fast-scroll adapter. addItem checks that the list still matches the intent's hash, inserts the
 * item, and then either clears the field for the next entry or closes the activity. The popup
 * amount moves between the amount field's text and its hint: openPopup moves the text into the
 * hint, and closePopup, addItem and state saving fall back to the hint when the text is empty.
 */
package de.rensavio.android.ddd.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.service.SyncService;
import de.rensavio.android.ddd.view.KeyValueAdapter;

import java.util.Locale;

/**
 * Fragment which opens an {@link EditText} for adding items to a shopping list
 */
public class ShoppingListItemAddFragment extends SherlockListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        AbsListView.OnScrollListener {
    private static final String TAG = ShoppingListItemAddFragment.class.getName();

    /**
     * Views are looked up from the activity in onActivityCreated. The popup, amount field, spinner
     * and unit adapter are only assigned when "use_units" is on, so code that touches them is
     * reached only behind that preference or the popup state.
     */
    private ImageButton mClearButton;
    private ImageButton mButton;
    private EditText mEditText;
    private EditText mAmountEditText;
    private TextView mPopupButton;
    private Button mPopupDoneButton;
    private RelativeLayout mPopup;
    private Spinner mUnitSpinner;
    private KeyValueAdapter mUnitAdapter;

    /**
     * Layout resources picked in onCreate from the "theme" preference, before onCreateView
     * inflates mLayoutRes.
     */
    private int mTheme;
    private int mLayoutRes;
    private int mSpinnerRes;
    private int mSpinnerDropDownRes;
    private int mRowLayoutRes;

    private IndexerCursorAdapter mAdapter;

    /**
     * Height of the window's root view minus this fragment's view, refreshed on every global
     * layout; it sets the vertical offset of the fast-add toast.
     */
    private int yOffset = 0;

    /**
     * Kept so a new fast-add toast can cancel the previous one instead of queueing behind it.
     */
    private Toast mToast;

    /**
     * Mirrors whether the amount popup is shown; openPopup and closePopup are the only methods
     * that flip it after the initial restore.
     */
    private boolean isPopupOpen = false;

    private SharedPreferences mPreferences;

    // Filter arguments for the catalog search
    private String[] selectionArgs;

    /**
     * Columns loaded for each catalog row; the adapter and the AlphabetIndexer both read the
     * "name" column.
     */
    public static final String[] PROJECTION = { "_id", "name" };

    // Callback-Interfaces
    private TextWatcher mTextWatcher = new CustomTextWatcher();

    /**
     * Runs on the filter's worker thread for each text change; it never returns rows itself,
     * because the loader supplies them.
     */
    private class CustomFilterQueryProvider implements FilterQueryProvider {
        public Cursor runQuery(CharSequence constraint) {
            // A null constraint only clears the filter field; no loader restart is posted in that
            // case.
            if (constraint != null) {
                final String[] args;
                // Spaces and hyphens are removed and the text is lower-cased, so " Ice-Cream "
                // becomes "icecream".
                String filter = String.valueOf(constraint).trim().replace(" ", "").replace("-", "").toLowerCase(Locale
                        .getDefault());

                // Text that becomes empty after normalizing gives null args, which makes
                // onCreateLoader return the full catalog.
                if (filter.length() > 0) {
                    // ...wird die Variable args mit der Suche nach einem
                    // Artikel gefüllt
                    filter = filter.replace("\u00e4", "a").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00df", "ss");
                    // Umlauts fold to their base letters and the sharp s to "ss", so a typed
                    // umlaut and its plain spelling search alike.
                    args = new String[] { filter };
                } else {
                    args = null;
                }
                // Starte den Suchvorgang erneut, um nach neuen Einträgen
                // nachzuladen. The filter calls this on its worker thread, so selectionArgs is
                // set and the loader restarted on the main thread, where onCreateLoader reads it.
                mEditText.post(new Runnable() {
                    public void run() {
                        selectionArgs = args;
                        getLoaderManager().restartLoader(0, null, ShoppingListItemAddFragment.this);
                    }
                });
            } else {
                selectionArgs = null;
            }

            // Returning null makes the CursorAdapter filter keep its current cursor; the new rows
            // arrive later through onLoadFinished.
            return null;
        }
    };

    private FilterQueryProvider mFilterQueryProvider = new CustomFilterQueryProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
        // Only the value 1 selects the dark resources; 0, a missing key or any other value falls
        // to the light set.
        mTheme = mPreferences.getInt("theme", 0);

        switch (mTheme) {
        case 1:
            mLayoutRes = R.layout.shopping_list_item_add_fragment_dark;
            mSpinnerRes = R.layout.simple_spinner_item_dark;
            // Before API 11 the dark theme still uses the light drop-down row.
            mSpinnerDropDownRes = android.os.Build.VERSION.SDK_INT >= 11 ? R.layout.simple_spinner_dropdown_item_dark
                    : R.layout.simple_spinner_dropdown_item_light;
            mRowLayoutRes = R.layout.catalog_item_dark;
            break;

        default:
            mLayoutRes = R.layout.shopping_list_item_add_fragment_light;
            mSpinnerRes = R.layout.simple_spinner_item_light;
            mSpinnerDropDownRes = R.layout.simple_spinner_dropdown_item_light;
            mRowLayoutRes = R.layout.catalog_item_light;
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(mLayoutRes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View rootView = getView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Measured on every layout pass, so the toast offset follows keyboard and size
                // changes.
                yOffset = rootView.getRootView().getHeight() - rootView.getHeight();
            }
        });

        // Read again here, since onActivityCreated runs after onCreate but uses the preferences on
        // its own.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());

        mPopupButton = (TextView) getSherlockActivity().findViewById(R.id.popup_button);
        mEditText = (EditText) getSherlockActivity().findViewById(R.id.shopping_list_item_add_text);
        mClearButton = (ImageButton) getSherlockActivity().findViewById(R.id.clear);
        mButton = (ImageButton) getSherlockActivity().findViewById(R.id.shopping_list_item_add_button);

        // Defaults to true, so units are enabled unless the user switched them off.
        if (mPreferences.getBoolean("use_units", true)) {
            isPopupOpen = false;

            mPopup = (RelativeLayout) getSherlockActivity().findViewById(R.id.popup);
            mAmountEditText = (EditText) getSherlockActivity().findViewById(R.id.shopping_list_item_add_amount);
            mUnitSpinner = (Spinner) getSherlockActivity().findViewById(R.id.shopping_list_item_add_unit);

            // The spinner shows unit_values and stores unit_keys; the restore loop and addItem
            // rely on both arrays having the same order.
            mUnitAdapter =
                    new KeyValueAdapter(getSherlockActivity(), mSpinnerDropDownRes, mSpinnerRes, getSherlockActivity()
                            .getResources().getStringArray(R.array.unit_keys), getSherlockActivity().getResources()
                            .getStringArray(R.array.unit_values));

            mUnitSpinner.setAdapter(mUnitAdapter);

            mPopupDoneButton = (Button) getSherlockActivity().findViewById(R.id.popup_done_button);

            // Restores what onSaveInstanceState wrote: the popup state, the amount (text or hint)
            // and the selected unit key.
            if (savedInstanceState != null) {
                isPopupOpen = savedInstanceState.getBoolean("isPopupOpen", false);

                String amountText = savedInstanceState.getString("amountText");
                String unitKey = savedInstanceState.getString("unitKey");

                mAmountEditText.setText(amountText);
                // The hint is not part of the saved view state, and the field's restored text may
                // be empty, so the saved amount is also the hint that the empty field falls back to.
                mAmountEditText.setHint(amountText);

                String[] keys = getSherlockActivity().getResources().getStringArray(R.array.unit_keys);

                // Finds the saved key's position; an unknown or missing key leaves the spinner at
                // its default and the button text unchanged.
                for (int i = 0; i < keys.length; i++) {
                    if (keys[i].equals(unitKey)) {
                        mUnitSpinner.setSelection(i);
                        // Kept for onResume, which selects the position again after the view
                        // hierarchy restores its own state.
                        mUnitPosition = i;

                        // While the popup stays closed, the button label is rebuilt from the saved
                        // amount and unit; an open popup gets its label from closePopup later.
                        if (!isPopupOpen) {

                            mPopupButton.setText(Utils.convertAmountAndUnit2String(getSherlockActivity(),
                                    parseAmount(amountText),
                                    Utils.getLocalizedUnitKey(keys[i])));
                        }
                        break;
                    }
                }
            }

            // Reopening also moves the restored amount text into the hint and clears the field, as
            // openPopup does for a fresh open.
            if (isPopupOpen) {
                openPopup();
            }

            mPopupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!isPopupOpen) {
                        openPopup();
                    } else {
                        closePopup();
                    }
                }
            });

            mAmountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // IME_NULL covers a hardware Enter key as well as the Done action, so both
                    // close the popup.
                    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                        closePopup();
                        handled = true;
                    }
                    return handled;
                }
            });

            // Guards the amount field: insertions are refused once the field already holds 6
            // characters, and a decimal separator is refused when the field is empty or already
            // has one. With "2,5" typed, a further "." is dropped.
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Deletions have start == end and always pass through unchanged.
                    if (start < end) {
                        if (mAmountEditText.getText().length() >= 6) {
                            return "";
                        }

                        boolean hasDecimal =
                                mAmountEditText.getText().toString().contains(".")
                                        || mAmountEditText.getText().toString().contains(",");

                        if ((source.charAt(0) == '.' || source.charAt(0) == ',')
                                && (hasDecimal || mAmountEditText.getText().length() == 0)) {
                            return "";
                        }
                    }
                    // Null tells the framework to accept the input as given.
                    return null;
                }
            };

            mAmountEditText.setFilters(new InputFilter[] { filter });

            mPopupDoneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopup();
                }

            });
        } else {
            // Without units the popup button is shrunk to zero size and the name field gets an 8dp
            // left margin in its place.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            mPopupButton.setLayoutParams(params);

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mEditText.getLayoutParams();
            frameLayoutParams.setMargins(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                            getResources().getDisplayMetrics()), 0, 0, 0);
        }

        // The add button starts disabled; checkEnableButton turns it on once the name field holds
        // non-blank text.
        mButton.setEnabled(false);
        mButton.setClickable(false);

        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(this);

        // Clearing the text fires the text watcher, which resets the filter and the buttons.
        mClearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                mEditText.setText(null);
            }

        });

        // The add button saves the typed name to the user's own catalog before adding it to the
        // list; a blank name only shows an error on the field.
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String catalogEntry = mEditText.getText().toString().trim();

                if (isPopupOpen) {
                    closePopup();
                }

                if (catalogEntry.length() > 0) {
                    addItemToOwnCatalog(catalogEntry);
                    addItem(catalogEntry);
                } else {
                    mEditText.setError(getString(R.string.field_cannot_be_empty));
                }
            }
        });

        // A cache color hint of 0 makes the list's background transparent while it scrolls.
        getListView().setCacheColorHint(0);
        getListView().setVerticalScrollBarEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getListView().setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_RIGHT);
        }
        getListView().setScrollBarStyle(android.widget.ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        getListView().setOnScrollListener(this);
        getListView().setFastScrollEnabled(true);

        if (Build.VERSION.SDK_INT >= 11)
            getListView().setFastScrollAlwaysVisible(true);

        // Keeps the keyboard open while this screen is shown, since the name field is the main
        // input.
        getSherlockActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Created without a cursor; the first cursor arrives when loader 0 finishes.
        mAdapter =
                new IndexerCursorAdapter(getSherlockActivity(), mRowLayoutRes, null, new String[] { "name" },
                        new int[] { android.R.id.text1 }, 0);

        // Hooks the text watcher's filter calls to the loader restart in
        // CustomFilterQueryProvider.
        mAdapter.setFilterQueryProvider(mFilterQueryProvider);

        setListAdapter(mAdapter);

        // Loader 0 is the only loader; it starts with the current selectionArgs, null on a fresh
        // start, which loads the full catalog.
        getLoaderManager().initLoader(0, null, this);

    }

    /**
     * Spinner position restored from saved state, or 0 when nothing waits to be applied.
     */
    private int mUnitPosition = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Position 0 is skipped because it is what the spinner shows anyway.
        if (mUnitPosition > 0) {
            mUnitSpinner.setSelection(mUnitPosition);
            // Applied once after a restore, so a unit the user picks later is not replaced.
            mUnitPosition = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mPreferences.getBoolean("use_units", true)) {
            // A popup with height 0 counts as closed, so it is saved as open only once it has been
            // laid out.
            outState.putBoolean("isPopupOpen", mPopup.getHeight() <= 0 ? false : true);
            // An empty amount field saves its hint, which holds the amount last entered, or "1"
            // after an item was added.
            outState.putString(
                    "amountText",
                    mAmountEditText.getText().length() > 0 ? mAmountEditText.getText().toString() : mAmountEditText
                            .getHint().toString());
            outState.putString("unitKey", mUnitSpinner.getSelectedItem().toString());
        }
    }

    // Methode, um verschiene Filter bei der Suche anzuwenden
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Both branches sort by the lower-cased name with umlauts folded, so the AlphabetIndexer
        // sees rows in letter order. The filtered branch passes the normalized text as selection
        // arguments with a null selection and uses the catalog's query URI.
        if (selectionArgs != null) { // Falls die Variable selectionArgs mit Werten gefüllt ist

            // Durchsuche die Liste
            return new CursorLoader(getSherlockActivity().getApplicationContext(), DenkstDuDaran.Catalog.QUERY_URI,
                    PROJECTION,
                    null,
                    selectionArgs,

                    // Umlaute ersetzen, um nach Buchstaben sortieren zu können
                    "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC"
            );
        } else { // Ansonsten wird die komplette Liste ausgegeben
            return new CursorLoader(getSherlockActivity().getApplicationContext(),
                    DenkstDuDaran.Catalog.CONTENT_URI,
                    PROJECTION,
                    null,
                    null,

                    "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
        }
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor leaves closing the old cursor to the loader, which owns it.
        mAdapter.swapCursor(cursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * Cursor adapter that also answers fast-scroll section lookups through an AlphabetIndexer over
     * the "name" column.
     */
    public class IndexerCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
        private int mLayout;
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * Replaced on each non-null swapCursor; the section methods delegate to it, so they depend
         * on a cursor having been swapped in first.
         */
        private AlphabetIndexer mIndexer;

        public IndexerCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, flags, c, from, to, flags);

            this.mLayout = layout;
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return mIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return mIndexer.getSections();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tv = (TextView) view.findViewById(android.R.id.text1);
            // The column index is looked up on each bind; the row layout needs a TextView with id
            // text1.
            String text = cursor.getString(cursor.getColumnIndex("name"));

            tv.setText(text);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return mInflater.inflate(mLayout, parent, false);
        }

        @Override
        public Cursor swapCursor(Cursor cursor) {
            // A null cursor keeps the previous indexer. The alphabet starts with a space, giving
            // 27 sections, with the space before "A".
            if (cursor != null)
                mIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");

            return super.swapCursor(cursor);
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem returns the adapter's cursor moved to the tapped row, and the cast expects it to
        // be a CursorWrapper.
        CursorWrapper c = (CursorWrapper) getListAdapter().getItem(position);

        // Catalog taps add the row's name straight away; they skip addItemToOwnCatalog, since the
        // row already comes from the catalog.
        if (c != null)
            addItem(c.getString(c.getColumnIndex("name")));
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Focusing the name field while the popup is open commits and closes the popup.
        if (hasFocus && isPopupOpen) {
            closePopup();
        }
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;

        // A hardware Enter calls this on key down and again on key up; the item is added once.
        if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            // Consuming the key-up event keeps it from being handled a second time.
            return true;
        }
        // A blank name is not consumed, so the editor's default handling still applies.
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
            String catalogEntry = mEditText.getText().toString().trim();
            if (catalogEntry.length() > 0) {
                // The keyboard is hidden before adding, whether addItem then finishes the activity
                // or clears the field for fast add.
                InputMethodManager imm =
                        (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                addItem(catalogEntry);

                handled = true;
            }
        }
        return handled;
    }

    /**
     * Required by OnScrollListener; only state changes are used.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        InputMethodManager imm =
                (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any change of scroll state, including the return to idle, hides the keyboard so it does
        // not cover the list.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void openPopup() {
        // The list is disabled while the popup is open, so taps cannot add an item with an amount
        // that has not been confirmed.
        getListView().setEnabled(false);
        getListView().setClickable(false);

        mPopup.setVisibility(View.VISIBLE);
        isPopupOpen = true;

        // The current amount moves into the hint and the field is cleared, so typing starts fresh
        // while the old value stays visible. An amount of "3" becomes the hint "3" with empty
        // text.
        if (mAmountEditText.getText().length() > 0) {
            mAmountEditText.setHint(mAmountEditText.getText());
            mAmountEditText.setText(null);
        }

        mAmountEditText.requestFocus();

        // Posted so the keyboard mode changes after the focus request has been processed.
        mAmountEditText.post(new Runnable() {
            @Override
            public void run() {
                getSherlockActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
    }

    /**
     * Reads an amount with a comma or a dot as the decimal separator. Text that is no number, such
     * as a lone ",", counts as 1.
     */
    private static float parseAmount(String amount) {
        try {
            // "2,5" becomes "2.5" and parses to 2.5.
            return Float.parseFloat(amount.trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return 1.f;
        }
    }

    private void closePopup() {
        // Hiding with GONE makes the popup's height 0 at the next layout, which
        // onSaveInstanceState reads as closed.
        mPopup.setVisibility(View.GONE);
        isPopupOpen = false;

        // An empty field falls back to the hint, which openPopup filled with the previous amount.
        String s =
                mAmountEditText.getText().toString().trim().length() == 0 ? mAmountEditText.getHint().toString()
                        : mAmountEditText.getText().toString().trim();

        // The button label shows the confirmed amount with the localized unit key of the selected
        // spinner entry.
        mPopupButton.setText(Utils.convertAmountAndUnit2String(getSherlockActivity(),
                parseAmount(s),
                Utils.getLocalizedUnitKey(mUnitSpinner.getSelectedItem().toString())));

        // Focus goes back to the name field and the list is re-enabled, undoing what openPopup
        // disabled.
        mEditText.requestFocus();
        getListView().setClickable(true);
        getListView().setEnabled(true);
    }

    private class CustomTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // While text is present, the right padding grows to 48dp; for empty text it becomes
            // equal to the left padding.
            mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), s.length() > 0 ? (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())
                    : mEditText.getPaddingLeft(), mEditText.getPaddingBottom());
            // Each change starts an asynchronous filter pass, which ends in a loader restart
            // through CustomFilterQueryProvider.
            mAdapter.getFilter().filter(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including setText(null), so both buttons follow the field's
            // trimmed content.
            checkEnableButton();
        }
    }

    /**
     * Method which checks if ClearButton and AddButton can be enabled or disabled.
     */
    private void checkEnableButton() {
        // Whitespace-only text counts as empty.
        if (!mEditText.getText().toString().trim().equalsIgnoreCase("")) {
            mClearButton.setVisibility(View.VISIBLE);
            mClearButton.setEnabled(true);
            mClearButton.setClickable(true);
            mButton.setEnabled(true);
            mButton.setClickable(true);
        } else {
            mClearButton.setVisibility(View.INVISIBLE);
            mClearButton.setClickable(false);
            mClearButton.setEnabled(false);
            mButton.setClickable(false);
            mButton.setEnabled(false);
        }
    }

    private void addItem(String name) {
        // With units off, every item is stored with amount 1 and unit 0.
        boolean useUnits = mPreferences.getBoolean("use_units", true);
        boolean useFastAdd = mPreferences.getBoolean("use_fast_add", false);

        float amount = 1.f;
        int unit = 0;

        if (useUnits) {
            String amountString;

            // An untouched amount field uses its hint, which is "1" after the previous add or the
            // amount that openPopup moved there.
            if (mAmountEditText.getText().toString().trim().length() == 0) {
                amountString = mAmountEditText.getHint().toString();
            } else {
                amountString = mAmountEditText.getText().toString().trim();
            }

            // Resets the amount before the next entry; the hint "1" is the fallback that later
            // parsing falls back to.
            mAmountEditText.setText(null);
            mAmountEditText.setHint("1");

            amount = parseAmount(amountString);
            unit = Utils.getLocalizedUnitKey(mUnitSpinner.getSelectedItem().toString());
        }

        // The list id comes from the launching intent's extras; addItem expects those extras to be
        // present.
        long listId = getSherlockActivity().getIntent().getExtras().getLong("id");

        Uri uri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, listId);

        // Looks for the list under its id whose hash matches the intent's "hash" extra. A missing
        // row means the list is no longer there under that hash, and the else branch handles it.
        Cursor c =
                getSherlockActivity().getContentResolver().query(uri, new String[] { "_id" },
                        "hash LIKE ?",
                        new String[] { getSherlockActivity().getIntent().getStringExtra("hash") },
                        "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

        if (c.moveToFirst()) {
            // Only the existence of a row is needed, so the cursor is closed before any value is
            // read.
            c.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);

            contentValues.put("amount", amount);
            contentValues.put("unit", unit);

            contentValues.put("shopping_list_id", listId);

            // Items go to the list URI with "shopping_list_items" appended.
            uri = Uri.withAppendedPath(uri, "shopping_list_items");

            getSherlockActivity().getContentResolver().insert(uri, contentValues);

            // Sync is only requested when the "isOffline" preference is off.
            if (!mPreferences.getBoolean("isOffline", false))
                getSherlockActivity().startService(
                        new Intent(getSherlockActivity(), SyncService.class).setAction("de.rensavio.android.ddd.service.UPDATE_WITHOUT_CATALOG"));

            // Fast add keeps the screen open for further entries; otherwise the activity finishes
            // after one item.
            if (useFastAdd) {

                // With units, the toast text is prefixed with the amount and unit, and the popup
                // controls return to their defaults.
                if (useUnits) {
                    StringBuffer sb = new StringBuffer();

                    sb.append(Utils.convertAmountAndUnit2String(getSherlockActivity(), amount, unit));

                    sb.append(" " + name);
                    name = sb.toString();

                    mAmountEditText.setText(null);
                    mUnitSpinner.setSelection(0);

                    mPopupButton.setText(R.string.amount_unit_hint);
                }

                if (mToast != null) {
                    mToast.cancel();
                }

                mToast = Toast.makeText(getSherlockActivity(), getResources().getString(R.string.add_toast, name), Toast.LENGTH_SHORT);
                // The 50 pixels subtracted from yOffset raise the toast above the bottom edge by
                // the height taken from the fragment.
                mToast.setGravity(Gravity.BOTTOM, 0, yOffset - 50);
                mToast.show();

                // Clearing the name fires the text watcher, which disables the add button and
                // restarts the catalog loader with the full list.
                mEditText.setText(null);
            } else {
                getSherlockActivity().finish();
            }

        } else {
            // On a missing list a broadcast with the delete-list action is sent and the screen
            // closes without inserting.
            c.close();

            Intent intent = new Intent();
            intent.setAction("de.rensavio.android.ddd.DenkstDuDaran.delete.list");
            getSherlockActivity().sendBroadcast(intent);

            getSherlockActivity().finish();
        }
    }

    /**
     * Stores a typed name as an own catalog entry (is_own = 1) unless the catalog already holds a
     * name that matches under LIKE.
     */
    private void addItemToOwnCatalog(String name) {

        // Loader 0 is destroyed before the catalog changes; the next filter pass recreates it
        // through restartLoader.
        getLoaderManager().destroyLoader(0);

        ContentValues contentValues;
        // The name is the LIKE pattern itself, so a "%" or "_" in it acts as a wildcard, and a
        // match in any letter case counts as already present.
        Cursor cursor =
                getSherlockActivity().getContentResolver().query(
                        DenkstDuDaran.Catalog.CONTENT_URI,
                        null,
                        "name LIKE ?",
                        new String[] { name },
                        "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

        if (cursor.getCount() == 0) {
            contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("is_own", 1);

            getSherlockActivity().getContentResolver().insert(DenkstDuDaran.Catalog.CONTENT_URI, contentValues);
        }
        // Closed in both branches, because only the row count was read.
        cursor.close();
    }

}
