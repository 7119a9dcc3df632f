/*
 * Deletes the checked items when the user confirms the delete dialog. It queues one operation for
 * each Uri in the delete fragment's shared uris collection and applies them as one batch. It then
 * empties the activity's shared mCheckedItems and starts the sync service when online.
 */
package de.rensavio.android.ddd.activity;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import de.rensavio.android.ddd.service.SyncService;

import java.util.ArrayList;

/**
 * This class is responsible for remove items from list.
 * 
 * @see ShoppingListItemActivity.DeleteDialogFragment
 * 
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ShoppingListItemActivity.DeleteDialogFragment fragment;

    DeleteConfirmListener(final ShoppingListItemActivity.DeleteDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }
    public void onClick(final DialogInterface dialog, final int whichButton) {

        final long dateDeleted = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("date_modified", dateDeleted);
        values.put("date_deleted", dateDeleted);

        // Collecting all operations first lets the provider apply them in one applyBatch call
        // instead of one call per item.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        for (Uri uri_del : ShoppingListItemActivity.DeleteDialogFragment.uris) {
            // Online, the row is kept with date_deleted set so sync can carry the deletion to the
            // server. Offline, it is removed at once.
            if (!PreferenceManager.getDefaultSharedPreferences(this.fragment.getSherlockActivity()).getBoolean("isOffline", false)) {
                ops.add(ContentProviderOperation.newUpdate(uri_del).withValues(values).withYieldAllowed(true).build());
            } else {
                ops.add(ContentProviderOperation.newDelete(uri_del).withYieldAllowed(true).build());
            }
        }

        try {
            // RemoteException and OperationApplicationException are caught and dropped, so the
            // selection is still cleared afterwards.
            this.fragment.getSherlockActivity().getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", ops);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }

        // The selection is emptied after the batch, so it no longer lists rows that were just
        // removed.
        ShoppingListItemActivity.mCheckedItems.clear();

        // starting the service. will sync the local data to the server
        if (!PreferenceManager.getDefaultSharedPreferences(this.fragment.getSherlockActivity()).getBoolean("isOffline", false)) {
            this.fragment.getSherlockActivity().startService(new Intent(this.fragment.getSherlockActivity(), SyncService.class));
        }
    }
}
