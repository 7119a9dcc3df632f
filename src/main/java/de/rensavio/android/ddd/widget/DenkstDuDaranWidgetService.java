/*
 * Feeds an app widget's list with the items of one shopping list, one row per item. The factory
 * constructor turns the intent's hash extra into a list id by querying the shopping lists
 * provider. It then builds that list's items URI and fixes the projection, sort order, row layout,
 * loading view, checkbox icon and text colors from the units and theme extras. onDataSetChanged
 * queries the items into mCursor, which getCount and getViewAt read, so both rely on it having run
 * first. getViewAt renders each row, marks done items and attaches a fill-in intent with the item
 * id, and onDestroy closes the cursor.
 */
package de.rensavio.android.ddd.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DenkstDuDaranWidgetService extends RemoteViewsService {
    private static final String TAG = DenkstDuDaranWidgetService.class.getName();


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new ListRemoteViewsFactory(getApplicationContext(), intent);
    }

    private class ListRemoteViewsFactory implements RemoteViewsFactory {

        private Context mContext;
        private int mAppWidgetId;
        private Cursor mCursor;
        private long mListId;
        private Uri mUri;
        /**
         * Default columns; the constructor widens this with amount and unit when units are shown,
         * and getViewAt then reads those two columns.
         */
        private String[] mProjection = new String[]
                {"_id", "name",
                        "date_done"};
        /**
         * Together with mSelectionArgs this keeps only rows whose date_deleted is 0, so deleted
         * items are left out.
         */
        private String mSelection = "date_deleted" + " = ?";
        private String[] mSelectionArgs = {String.valueOf(0)};
        /**
         * Open items come before done ones, then names sort case-insensitively with umlauts mapped
         * to their plain vowel, so 'Äpfel' sorts as 'apfel'. The constructor replaces this with
         * the intent's sort_order extra.
         */
        private String mSortOrder = "is_done ASC, "
                + "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC";
        private boolean mUseUnits;
        private RemoteViews mLoadingView;
        /**
         * Layout resource for each row; mColor and mCompletedColor likewise hold color resource
         * ids, which getViewAt resolves to actual colors.
         */
        private int mRowLayoutRes;
        private int mColor;
        private int mSrcId;
        private int mCompletedColor;
        private int mTheme;

        public ListRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            String listHash = intent.getStringExtra("hash");

            // Without a hash extra, none of the list id, URI, layout, loading view or colors below
            // get set.
            if (listHash != null) {
                Cursor cursor = context.getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI,
                        new String[]{"_id"},
                        "hash" + " LIKE ? AND " + "date_deleted" + " = ?",
                        new String[]{listHash, String.valueOf(0)}, null);

                // If no non-deleted list matches this hash, mListId keeps its default 0 and the
                // URI below is built with that id.
                if (cursor.moveToFirst()) {
                    mListId = cursor.getLong(cursor.getColumnIndex("_id"));
                    cursor.close();
                } else {
                    cursor.close();
                }

                // The items URI has the form lists URI, then the list id, then
                // shopping_list_items; onDataSetChanged queries it.
                mUri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, mListId), "shopping_list_items");
                mSortOrder = intent.getStringExtra("sort_order");
                mUseUnits = intent.getBooleanExtra("use_units", false);
                mTheme = intent.getIntExtra("widget:theme", 0);

                if (mUseUnits) {
                    mProjection = new String[]{"_id", "name",
                            "date_done", "amount", "unit"};
                }

                // Theme 1 selects the dark resources; any other value, including the default 0,
                // selects the light ones.
                switch (mTheme) {
                    case 1:
                        mRowLayoutRes = mUseUnits ? R.layout.widget_item_with_unit_dark : R.layout.widget_item_dark;
                        mLoadingView = new RemoteViews(mContext.getPackageName(), R.layout.widget_loading_view_dark);
                        mSrcId = R.drawable.btn_check_buttonless_off_dark;
                        mColor = R.color.text_color_primary_dark;
                        mCompletedColor = R.color.text_color_secondary_dark;
                        break;
                    default:
                        mRowLayoutRes = mUseUnits ? R.layout.widget_item_with_unit_light : R.layout.widget_item_light;
                        mLoadingView = new RemoteViews(mContext.getPackageName(), R.layout.widget_loading_view_light);
                        mSrcId = R.drawable.btn_check_buttonless_off_light;
                        mColor = R.color.text_color_primary_light;
                        mCompletedColor = R.color.text_color_secondary_light;
                        break;
                }

            }
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return mLoadingView;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // These placeholder texts stay in use if the cursor cannot move to the position; _id
            // and dateDone then stay 0 and the row is drawn as an open item.
            CharSequence unit = getString(R.string.popup_button);
            CharSequence name = getString(R.string.shopping_list_item);
            long dateDone = 0;
            long _id = 0;
            int checkboxSrc = mSrcId;
            int textColor = mColor;

            if (mCursor.moveToPosition(position)) {
                if (mUseUnits) {
                    unit = Utils.convertAmountAndUnit2String(mContext,
                            mCursor.getFloat(mCursor.getColumnIndex("amount")),
                            mCursor.getInt(mCursor.getColumnIndex("unit")));
                }

                name = mCursor.getString(mCursor.getColumnIndex("name"));
                dateDone = mCursor.getLong(mCursor.getColumnIndex("date_done"));

                // A positive date_done marks the item done: the name, and the unit when shown, get
                // struck through, the checkbox shows as checked and the name takes the completed
                // color.
                if (dateDone > 0) {
                    SpannableString spannableString;

                    if (mUseUnits) {
                        spannableString = new SpannableString(unit);
                        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
                        unit = spannableString;
                    }

                    spannableString = new SpannableString(name);
                    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), 0);
                    name = spannableString;
                    checkboxSrc = R.drawable.btn_check_buttonless_on_blue;
                    textColor = mCompletedColor;
                }

                _id = mCursor.getLong(mCursor.getColumnIndex("_id"));
            }

            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    mRowLayoutRes);

            if (mUseUnits) {
                rv.setTextViewText(android.R.id.text2, unit);
            }

            rv.setTextViewText(android.R.id.text1, name);
            // textColor is a color resource id, so it is resolved through the resources before
            // being applied.
            rv.setTextColor(android.R.id.text1, mContext.getResources().getColor(textColor));
            rv.setImageViewResource(android.R.id.icon, checkboxSrc);

            Intent i = new Intent();
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            i.putExtra("_id", _id);
            // is_done carries the inverse of the current state: an open item with dateDone 0 sends
            // true, and a done item sends false.
            i.putExtra("is_done", dateDone <= 0);
            rv.setOnClickFillInIntent(R.id.shopping_list_item, i);

            return rv;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            // Closing the old cursor before requerying keeps only one cursor open; on the first
            // call mCursor is still null.
            if (mCursor != null) {
                mCursor.close();
            }
            mCursor = mContext.getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        }

        @Override
        public void onDestroy() {
            // mCursor is null here if onDataSetChanged never ran.
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }
}
