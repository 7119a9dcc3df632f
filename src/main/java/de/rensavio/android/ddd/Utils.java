/*
 * Collects static helpers for hashing, unit formatting, sync notifications and view state.
 * generateNotifications reads every pending row from the notification provider and hands each one
 * to generateNotification. That method merges the row with per-list state kept in default shared
 * preferences under keys suffixed with the list hash, posts one notification per list, saves the
 * merged state and deletes the row. removeNotificationData clears those same five keys, so the
 * next notification for that list starts fresh. The unit helpers choose German or English tables
 * by the default locale's language.
 */
package de.rensavio.android.ddd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Checkable;

import de.rensavio.android.ddd.activity.ShoppingListItemActivity;
import de.rensavio.android.ddd.activity.SyncActivity;
import de.rensavio.android.ddd.notification.NotificationBroadcastReceiver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
	
	/**
	 * Thread-safe counter starting at zero, shared across the process.
	 */
	public static final AtomicInteger COUNTER = new AtomicInteger();
	
	/**
	 * Returns the SHA-1 digest of the input's UTF-8 bytes as 40 lowercase hex characters; both
	 * checked exceptions are wrapped in RuntimeException, so callers need no try block.
	 */
	public static String sha1hash(String input) {

		try {

			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(input.getBytes("UTF-8"));
			byte[] sha1hash = md.digest();

			return byteArray2Hex(sha1hash);

		} catch (NoSuchAlgorithmException e) {

			throw new RuntimeException("Could not find SHA-1 algorithm for hash generation!");

		} catch (UnsupportedEncodingException e) {

			throw new RuntimeException("Could not find utf8 encoding for hash generation!");

		}

	}

	/**
	 * Formats each byte as two lowercase hex digits; %02x on a byte uses its unsigned value, so
	 * (byte)-1 becomes "ff", and a 20-byte digest gives 40 characters.
	 */
	private static String byteArray2Hex(final byte[] hash) {

		Formatter formatter = new Formatter();

		for (byte b : hash) {

			formatter.format("%02x", b);

		}

		String s = formatter.toString();

		formatter.close();

		return s;

	}	

	/**
	 * Builds display text from an amount and unit key: whole amounts drop the decimal part, and
	 * the unit comes from the locale's table, with some keys replaced by plural resources.
	 */
	public static String convertAmountAndUnit2String(Context context, float amount, int unitKey) {

		String amountString;
		// Truncating cast whose equality test detects a whole amount: 3.0f gives 3 and matches,
		// while 2.5f gives 2 and does not.
		int amountInt = (int) amount;
		
		if (amountInt == amount) {

			amountString = String.valueOf(amountInt);

		} else {

			amountString = String.valueOf(amount);

		}

		// The English table is the default; the German branch below overwrites both strings.
		String unitString = DenkstDuDaran.ShoppingListItem.UNIT_KEY_EN_MAPPING.get(unitKey);

		if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {

			// German uses a decimal comma, so 1.5 becomes "1,5"; whole amounts print as above.
			if (amountInt == amount) {

				amountString = String.valueOf(amountInt);

			} else {

				amountString = String.valueOf(amount).replace(".", ",");

			}

			unitString = DenkstDuDaran.ShoppingListItem.UNIT_KEY_DE_MAPPING.get(unitKey);
			
			// In German only these keys use plural resources, and other keys keep the table value;
			// quantity 1 is passed for amounts below 2 and 2 otherwise, so 0 and 1.5 get the
			// singular form.
			switch (unitKey) {
					
				case 8:
					unitString = context.getResources().getQuantityString(R.plurals.kiste, (amount < 2 ? 1 : 2));
					break;
					
				case 11:
					unitString = context.getResources().getQuantityString(R.plurals.dose, (amount < 2 ? 1 : 2));
					break;
					
				case 14:
					unitString = context.getResources().getQuantityString(R.plurals.glas, (amount < 2 ? 1 : 2));
					break;
					
				case 20:
					unitString = context.getResources().getQuantityString(R.plurals.schale, (amount < 2 ? 1 : 2));
					break;
					
				case 21:
					unitString = context.getResources().getQuantityString(R.plurals.netz, (amount < 2 ? 1 : 2));
					break;
					
				case 22:
					unitString = context.getResources().getQuantityString(R.plurals.tube, (amount < 2 ? 1 : 2));
					break;	
					
				case 23:
					unitString = context.getResources().getQuantityString(R.plurals.tafel, (amount < 2 ? 1 : 2));
					break;					
					
				case 24:
					unitString = context.getResources().getQuantityString(R.plurals.topf, (amount < 2 ? 1 : 2));
					break;	
			}
			
		} else {

			// English plural keys; the same key can pick a different resource than in German, for
			// example 8 uses box here and kiste above.
			switch (unitKey) {
			
				case 12:
					unitString = context.getResources().getQuantityString(R.plurals.pound, (amount < 2 ? 1 : 2));
					break;

				case 15:
					unitString = context.getResources().getQuantityString(R.plurals.cup, (amount < 2 ? 1 : 2));
					break;
					
				case 3:
					unitString = context.getResources().getQuantityString(R.plurals.pk, (amount < 2 ? 1 : 2));
					break;
					
				case 4:
					unitString = context.getResources().getQuantityString(R.plurals.pc, (amount < 2 ? 1 : 2));
					break;
					
				case 16:
					unitString = context.getResources().getQuantityString(R.plurals.bunch, (amount < 2 ? 1 : 2));
					break;
					
				case 14:
					unitString = context.getResources().getQuantityString(R.plurals.jar, (amount < 2 ? 1 : 2));
					break;

				case 8:
					unitString = context.getResources().getQuantityString(R.plurals.box, (amount < 2 ? 1 : 2));
					break;

				case 11:
					unitString = context.getResources().getQuantityString(R.plurals.can, (amount < 2 ? 1 : 2));
					break;
					
				case 13:
					unitString = context.getResources().getQuantityString(R.plurals.bag, (amount < 2 ? 1 : 2));
					break;

				case 7:
					unitString = context.getResources().getQuantityString(R.plurals.bottle, (amount < 2 ? 1 : 2));
					break;
			}
			
		}

		// An empty unit adds no separator, so the result is just the amount.
		return amountString + (unitString.length() > 0 ? " " + unitString : "");

	}

	/**
	 * Looks up the unit text for a key in the current language's table, German or else English;
	 * unlike convertAmountAndUnit2String it never applies plural forms.
	 */
	public static String getLocalizedUnitValue(int unitKey) {

		if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {

			return DenkstDuDaran.ShoppingListItem.UNIT_KEY_DE_MAPPING.get(unitKey);
			
		} else {

			return DenkstDuDaran.ShoppingListItem.UNIT_KEY_EN_MAPPING.get(unitKey);

		}

	}	
	
	/**
	 * Reverse lookup from displayed unit text to key in the same language's table; the Integer
	 * from the map is unboxed to int.
	 */
	public static int getLocalizedUnitKey(String unitValue) {
		
		if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {

			return DenkstDuDaran.ShoppingListItem.UNIT_VALUE_DE_MAPPING.get(unitValue);

		} else {

			return DenkstDuDaran.ShoppingListItem.UNIT_VALUE_EN_MAPPING.get(unitValue);

		}		
		
	}
	
	/**
	 * Processes each pending notification row in cursor order; generateNotification deletes every
	 * row it handles.
	 */
	public static void generateNotifications(Context context) {

		// Columns read by generateNotification through getColumnIndex; a name dropped here would
		// make that lookup fail there.
		String[] projection = new String[] { 
				"_id", 
				"notification_id", 
				"date_when", 
				"hash",
				"num_new_items",
				"new_items",
				"device_nickname"
		};

		final ContentResolver cr = context.getContentResolver();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Cursor cursor = cr.query(DenkstDuDaran.Notification.CONTENT_URI, projection, null, null, null);

		// The cursor is passed positioned on the current row; generateNotification reads it but
		// never moves it.
		while (cursor.moveToNext()) {
			
			generateNotification(context, prefs, cursor);

		}
		
		cursor.close();

	}	

	/**
	 * Merges one pending row with the stored state for its shopping list and posts a single
	 * notification keyed by notificationId. Example: a stored number of 3 with text "milk", plus a
	 * row of 2 items "eggs, bread", gives number 5 and text "eggs, bread, milk". If no list
	 * matches the hash, nothing is shown or stored, but the row is still deleted.
	 */
	private static void generateNotification(Context context, final SharedPreferences prefs, Cursor cursor) {
		
	    final ContentResolver cr = context.getContentResolver();	
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String hash = cursor.getString(cursor.getColumnIndex("hash"));
		int notificationId = cursor.getInt(cursor.getColumnIndex("notification_id"));
		long whenDate =  cursor.getLong(cursor.getColumnIndex("date_when"));
		int numNewItems =  cursor.getInt(cursor.getColumnIndex("num_new_items"));
		String newItemsText =  cursor.getString(cursor.getColumnIndex("new_items"));		
		String nickname =  cursor.getString(cursor.getColumnIndex("device_nickname"));	
		
		NotificationCompat.Builder mBuilder = null;
		NotificationCompat.InboxStyle mInboxStyle = null;
		Intent notifyIntent = null;
		Intent notificationRemovedIntent = null;
		PendingIntent pendingIntent = null;
		PendingIntent pendingDeleteIntent = null;
		
		
        // Finds the shopping list whose hash matches the row's hash; only the first result is
        // used.
        Cursor c = cr.query(DenkstDuDaran.ShoppingList.CONTENT_URI, new String[] {"_id", "name"}, "hash LIKE ?", new String[] {hash}, null);
        
		if (c.moveToFirst()) {
			
			String previousContentText = prefs.getString("notificationContentText:" + hash, "");
			String previousSummaryText = prefs.getString("notificationSummaryText:" + hash, "");

			mBuilder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(R.drawable.ic_stat_notify);
			
			String title = c.getString(c.getColumnIndex("name"));
			// Running count: the stored total plus this row's new items.
			int number = numNewItems + prefs.getInt("notificationNumber:" + hash, 0);
			long when = prefs.getLong("notificationWhen:" + hash, 0);
			
			// Keeps the latest timestamp, so an older row never moves the shown time back.
			if (whenDate > when) {
				when = whenDate;
			}
			
			// Newest items come first, joined to the earlier text by a comma; no comma is added
			// when there is no earlier text.
			if (previousContentText.length() > 0) {
				previousContentText = ", " + previousContentText;
			}
			
			String contentText = newItemsText.concat(previousContentText);
			
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(contentText);
			mBuilder.setNumber(number);
			mBuilder.setWhen(when);

			mInboxStyle = new NotificationCompat.InboxStyle();
			mInboxStyle.addLine(contentText);
			
			
			String summaryText = previousSummaryText;
			String formattedSummaryText = "";
			
			// The summary gathers device nicknames separated by commas; a nickname whose text
			// already appears in the summary is not appended again.
			if (nickname != null && nickname.length() > 0) {
		
				if (!summaryText.contains(nickname)) {

					summaryText = summaryText.concat((summaryText.length() > 0 ? ", " : "") + nickname);

				}
				
				// The stored summary keeps the raw "web_portal" token; only this display copy
				// swaps in the localized label and fills the %s of the from-string.
				formattedSummaryText = summaryText.replace("web_portal", context.getString(R.string.web_portal));
				formattedSummaryText = context.getString(R.string.from).replace("%s", formattedSummaryText);

			}
			
			mInboxStyle.setSummaryText(formattedSummaryText);
			mBuilder.setStyle(mInboxStyle);			

			// Tapping opens the item screen for this list; CLEAR_TOP removes activities above an
			// existing instance of it.
			notifyIntent = new Intent(context, ShoppingListItemActivity.class);
			notifyIntent.putExtra("hash", hash);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Dismissing the notification sends a broadcast carrying the list's hash.
			notificationRemovedIntent = new Intent(context, NotificationBroadcastReceiver.class);
			notificationRemovedIntent.setAction("de.rensavio.android.ddd.notification_removed");
			notificationRemovedIntent.putExtra("hash", hash);

			// Both pending intents use notificationId as their request code; CANCEL_CURRENT
			// replaces any earlier delete intent so its extras are current, and ONE_SHOT lets the
			// content intent fire once.
			pendingIntent = PendingIntent.getActivity(context, notificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
			pendingDeleteIntent = PendingIntent.getBroadcast(context, notificationId, notificationRemovedIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setDeleteIntent(pendingDeleteIntent);
			
			// Uses the saved sound URI, falling back to the system default notification sound.
			mBuilder.setSound(Uri.parse(prefs.getString("notifications_sound", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())));

			if  (prefs.getBoolean("notifications_vibrate", false)) {
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			
			// Later updates to a notification already shown under this id replace it without
			// sounding or vibrating again.
			mBuilder.setOnlyAlertOnce(true);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification mNotification = mBuilder.build();
			
			// Posting needs premium, the notifications setting (default on) and a hidden sync
			// screen; otherwise the notification is dropped, but the state below is still saved.
			if (PurchaseUtil.isPremium(context) && prefs.getBoolean("notifications", true) && !SyncActivity.isVisible()) {
				
				mNotificationManager.notify(notificationId, mNotification);
				
			}

			// State is skipped only while the item screen shows this very list; the stored values
			// then stay as before, so this row's items are not carried into later notifications.
			if (!(ShoppingListItemActivity.isVisible() && hash.equals(ShoppingListItemActivity.getCurrentHash()))) {
			
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("notification:" + hash, notificationId);
				editor.putInt("notificationNumber:" + hash, number);
				editor.putLong("notificationWhen:" + hash, when);
				editor.putString("notificationContentText:" + hash, contentText);
				editor.putString("notificationSummaryText:" + hash, summaryText);
				editor.commit();
			
			}
			
			// Signals observers of this list's URI so that views showing it can refresh.
			cr.notifyChange(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, c.getLong(c.getColumnIndex("_id"))), null);
			
		} 

		c.close();
		// Deletes the handled row whether or not a list matched, so an unmatched row is dropped.
		cr.delete(ContentUris.withAppendedId(DenkstDuDaran.Notification.CONTENT_URI, id), null, null);
				
	}
	
	/**
	 * Clears the five per-list keys written by generateNotification, so the count, time and texts
	 * restart for that hash.
	 */
	public static void removeNotificationData(Context context, String hash) {
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("notification:" + hash);
		editor.remove("notificationNumber:" + hash);
		editor.remove("notificationWhen:" + hash);
		editor.remove("notificationContentText:" + hash);
		editor.remove("notificationSummaryText:" + hash);
		editor.commit();
		
	}
	
	/**
	 * Setting a background resource can replace the view's padding with the drawable's own, so the
	 * old padding is read first and restored afterwards.
	 */
	public static void setBackgroundResource(View v, int resid) {
		
		 int left = v.getPaddingLeft();
		 int top = v.getPaddingTop();
		 int right = v.getPaddingRight();
		 int bottom = v.getPaddingBottom();
		 
		 v.setBackgroundResource(resid);
		 
		 v.setPadding(left, top, right, bottom);
		 
	}
	
	/**
	 * View.setActivated exists from API 11; older versions fall back to checked state, which needs
	 * the view to implement Checkable or the cast throws ClassCastException.
	 */
	public static void setActivated(View v, boolean activated) {
		
		if (Build.VERSION.SDK_INT >= 11) {

			v.setActivated(activated);
			
		} else {
			
			((Checkable)v).setChecked(activated);
		}		
		
	}
	
}
