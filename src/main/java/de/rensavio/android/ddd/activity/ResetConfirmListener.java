package de.rensavio.android.ddd.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.rensavio.android.ddd.service.SyncService;

/**
 * This class is responsible for resetting the done state of the items in the list.
 *
 * @see de.rensavio.android.ddd.activity.ShoppingListItemActivity.ResetDialogFragment
 *
 */
class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ShoppingListItemActivity.ResetDialogFragment fragment;
    ResetConfirmListener(ShoppingListItemActivity.ResetDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets date_done back to 0 and updates date_modified on every done item, that is, every item
     * whose date_done is above 0. Unlike clear and delete, this update is the same in online and
     * offline mode. Only the sync start depends on isOffline.
     */
    public void onClick(final DialogInterface dialog, final int whichButton) {

        final long dateDeleted = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("date_modified", dateDeleted);
        values.put("date_done", 0L);

        fragment.getSherlockActivity().getContentResolver().update(ShoppingListItemActivity.ResetDialogFragment.uri, values, "date_done > ?", new String[]{"0"});

        // starting the service. will sync the local data to the server
        if (!PreferenceManager.getDefaultSharedPreferences(fragment.getSherlockActivity()).getBoolean("isOffline", false)) {
            fragment.getSherlockActivity().startService(new Intent(fragment.getSherlockActivity(), SyncService.class));
        }
    }
}
