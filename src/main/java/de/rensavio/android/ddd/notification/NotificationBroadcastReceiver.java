/*
 * Handles the broadcast sent when a list's notification is removed. It finds the shopping list row
 * whose hash matches the intent's "hash" extra and clears the stored notification data for that
 * hash. If a row matched, it signals a change on that row's URI so observers of the row reload.
 */
package de.rensavio.android.ddd.notification;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.Utils;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{

    public static final String ACTION_NOTIFICATION_REMOVED = "de.rensavio.android.ddd.notification_removed";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
	if (intent.getAction().equals(ACTION_NOTIFICATION_REMOVED)) {
	    String hash = intent.getStringExtra("hash");

	    ContentResolver cr = context.getContentResolver();
	    Cursor c = cr.query(DenkstDuDaran.ShoppingList.CONTENT_URI, new String[] {
		    "_id"
	    }, "hash LIKE ?", new String[] { hash }, null);
	    // Only the first matching row is used. The id is read before the cursor is closed below,
	    // because reading after close would fail.
	    boolean found = c.moveToFirst();

	    // Runs whether or not a row matched, so the notification data for the hash is cleared even
	    // for a list that no longer exists.
	    Utils.removeNotificationData(context, hash);
	    if (found) {
		Uri resultUri = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, c.getLong(c.getColumnIndex("_id")));
		cr.notifyChange(resultUri, null);
	    }
	    c.close();
	}
    }

}
