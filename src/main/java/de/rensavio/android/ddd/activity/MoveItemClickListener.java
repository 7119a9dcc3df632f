/*
 * Moves the checked items to the list tapped in the move dialog. It reads the row ids stored in
 * mCheckedItems and queries those items from the fragment's source uri. For each item it queues an
 * insert of a copy into the target list, followed by a soft delete (online) or a hard delete
 * (offline) of the original. The operations run as one batch. Afterwards the selection is cleared,
 * sync starts when online, the dialog is dismissed and the cursor given at construction is closed.
 */
package de.rensavio.android.ddd.activity;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.service.SyncService;

import java.util.ArrayList;

class MoveItemClickListener implements AdapterView.OnItemClickListener {

    private final ListView listView;
    private final Cursor mCursor;
    final ShoppingListItemActivity.MoveDialogFragment fragment;

    MoveItemClickListener(ShoppingListItemActivity.MoveDialogFragment fragmentParam, final ListView listView,
			  final Cursor mCursor) {
        this.fragment = fragmentParam;
        this.listView = listView;
        this.mCursor = mCursor;
    }

    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Acts on the first tap only. isClicked is a static field of MoveDialogFragment, and this
        // method never sets it back to false.
        if (ShoppingListItemActivity.MoveDialogFragment.isClicked) {
            return;
        }
        ShoppingListItemActivity.MoveDialogFragment.isClicked = true;

        // The tapped row's id is the target list's id, so id 7 gives
        // CONTENT_URI/7/shopping_list_items as the insert destination.
        Uri uri_to = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, id);
        uri_to = Uri.withAppendedPath(uri_to, "shopping_list_items");
        // Serves as date_deleted on the originals and as date_modified on the copies, so both
        // sides of a move share one timestamp.
        Long dateDeleted = System.currentTimeMillis();
        ContentValues values_delete = new ContentValues();
        values_delete.put("date_deleted", dateDeleted);

        // _id is read only to address the original row. The other columns are copied into the new
        // row.
        String[] projection = new String[]{"_id", "name", "date_created", "date_done", "is_done", "amount", "unit"};

        ContentValues values = new ContentValues();
        values.put("shopping_list_id", id);
        values.put("date_modified", dateDeleted);

        ContentValues insert[] = new ContentValues[ShoppingListItemActivity.mCheckedItems.size()];

        // Builds one placeholder per checked item; three items give "_id IN (?, ?, ?)". The ids go
        // in as selection arguments rather than into the SQL text.
        StringBuilder where = new StringBuilder();
        where.append("_id IN (");

        String selectedItemsKeys[] = new String[ShoppingListItemActivity.mCheckedItems.size()];
        int index = 0;
        for (String key : ShoppingListItemActivity.mCheckedItems.keySet()) {
            // The bundle's values, not its keys, hold the row ids. Each id is turned into a string
            // for the selection arguments.
            selectedItemsKeys[index] = String.valueOf(ShoppingListItemActivity.mCheckedItems.getLong(key));

            index++;
            // The last placeholder closes the parenthesis, and every earlier one is followed by a
            // comma.
            if (index == ShoppingListItemActivity.mCheckedItems.size()) {
                where.append("?)");
            } else {
                where.append("?, ");
            }
        }

        // Sorts by is_done ascending, then by the lowercased name with Ä/ä, Ö/ö and Ü/ü replaced
        // by a, o and u.
        Cursor cursor = this.fragment.getSherlockActivity().getContentResolver().query(ShoppingListItemActivity.MoveDialogFragment.uri, projection, where.toString(), selectedItemsKeys, "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC");

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        index = 0;
        while (cursor.moveToNext()) {

            // The same ContentValues object is refilled for each row. shopping_list_id and
            // date_modified, set above, are identical for every copy.
            values.put("name", cursor.getString(cursor
                    .getColumnIndex("name")));
            values.put("date_created", cursor
                    .getString(cursor.getColumnIndex("date_created")));
            values.put("date_done", cursor
                    .getString(cursor.getColumnIndex("date_done")));
            values.put("is_done",
                    cursor.getString(cursor.getColumnIndex("is_done")));
            values.put("amount",
                    cursor.getFloat(cursor.getColumnIndex("amount")));
            values.put("unit",
                    cursor.getInt(cursor.getColumnIndex("unit")));

            insert[index] = values;
            // Each copy's insert is queued before its original's removal, so within the batch the
            // new row comes first.
            ops.add(ContentProviderOperation.newInsert(uri_to).withValues(values).withYieldAllowed(true).build());

            // Online, the original stays with date_deleted set so sync can report it. Offline, it
            // is deleted from the provider.
            if (!ShoppingListItemActivity.mSettings.getBoolean("isOffline", false)) {
                ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ShoppingListItemActivity.MoveDialogFragment.uri, cursor.getLong(cursor.getColumnIndex("_id")))).withValues(values_delete).withYieldAllowed(true).build());
            } else {
                ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(ShoppingListItemActivity.MoveDialogFragment.uri, cursor.getLong(cursor.getColumnIndex("_id")))).withYieldAllowed(true).build());
            }

            index++;
        }
        cursor.close();

        // Disabled before the batch runs, so no further taps reach the list during the move.
        this.listView.setEnabled(false);

        try {
            // Exceptions from the batch are caught and dropped. The selection is still cleared and
            // the dialog still dismissed.
            this.fragment.getSherlockActivity().getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", ops);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }

        ShoppingListItemActivity.mCheckedItems.clear();

        // starting the service. will sync the local data to the server
        if (!ShoppingListItemActivity.mSettings.getBoolean("isOffline", false)) {
            this.fragment.getSherlockActivity().startService(new Intent(this.fragment.getSherlockActivity(), SyncService.class));
        }

        this.fragment.dismiss();

        // The cursor given at construction is closed last, after the dialog showing the list has
        // been dismissed.
        this.mCursor.close();
    }
}
