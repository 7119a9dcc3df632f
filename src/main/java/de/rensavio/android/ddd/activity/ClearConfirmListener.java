/*
 * Clears finished items when the user confirms the clear dialog. Online, rows whose date_done is
 * above zero are soft-deleted and the sync service is started. Offline, the same rows are deleted
 * from the provider outright.
 */
package de.rensavio.android.ddd.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.rensavio.android.ddd.service.SyncService;

/**
 * This class is responsible for remove items from list.
 * 
 * @see ShoppingListItemActivity.ClearDialogFragment
 * 
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ShoppingListItemActivity.ClearDialogFragment fragment;
    ClearConfirmListener(final ShoppingListItemActivity.ClearDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // One timestamp fills both columns, so a cleared row's modification and deletion times are
        // equal.
        final long dateDeleted = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("date_modified", dateDeleted);
        values.put("date_deleted", dateDeleted);
        if (!PreferenceManager.getDefaultSharedPreferences(this.fragment.getSherlockActivity()).getBoolean("isOffline", false)) {
            // Soft delete: the rows stay in the provider with date_deleted set, so the sync
            // service can report the removal. The selection "date_done > 0" picks only items
            // marked done.
            this.fragment.getSherlockActivity().getContentResolver().update(ShoppingListItemActivity.ClearDialogFragment.uri, values, "date_done > ?", new String[]{"0"});
        } else {
            this.fragment.getSherlockActivity().getContentResolver().delete(ShoppingListItemActivity.ClearDialogFragment.uri, "date_done > ?", new String[]{"0"});
        }

        // starting the service. will sync the local data to the server
        if (!PreferenceManager.getDefaultSharedPreferences(this.fragment.getSherlockActivity()).getBoolean("isOffline", false)) {
            // Reached only when isOffline is false or unset, since getBoolean falls back to false.
            this.fragment.getSherlockActivity().startService(new Intent(this.fragment.getSherlockActivity(), SyncService.class));
        }
    }
}
