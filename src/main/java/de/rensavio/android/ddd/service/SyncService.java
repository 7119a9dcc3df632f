/*
 * Synchronizes locally stored shopping lists and an item catalog with a remote server in a
 * background task. Each start intent's action picks what to sync. handleStart turns the intent
 * into the shared flags forceSync, syncLists, syncCatalog and syncForReset, then launches one
 * SyncTask. Its doInBackground reads timestamps from the default shared preferences and checks
 * credentials and connectivity; it then either reschedules the service through AlarmManager or
 * sends changed lists to RESTClient and writes the server's answer back through the content
 * provider. Outcomes leave as broadcasts, and preferences such as "lastSync", "lastServiceStart"
 * and "interrupt_sync" carry state between runs.
 */
package de.rensavio.android.ddd.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.data.DTOMapper;
import de.rensavio.android.ddd.exception.NotAuthorizedException;
import de.rensavio.android.ddd.exception.ServiceNotAvailableException;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.ddd.dto3.CatalogItemDTO;
import de.rensavio.ddd.dto3.ShoppingListDTO;
import de.rensavio.ddd.dto3.ShoppingListItemDTO;
import de.rensavio.ddd.dto3.SyncListDTO;

import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncService extends Service {
	private static final String TAG = SyncService.class.getName();

	/**
	 * Minimum gap after the last completed run before an unforced sync may run again: 15 s, added
	 * to "lastServiceStart" in doInBackground.
	 */
	private static final long UPDATE_TRIGGER_EARLY = 15 * 1000;

	/**
	 * Retry delay when no network is connected: 3 min, used as the alarm time for the next start.
	 */
	private static final long UPDATE_INTERVAL_MISSING_DATA_CONNECTION = 3 * 60 * 1000;

	/**
	 * Start action that syncs lists and catalog and skips the throttle; ACTION_UPDATE_ONLY_CATALOG
	 * does the same without lists.
	 */
	public static final String ACTION_UPDATE_ALL = "de.rensavio.android.ddd.service.UPDATE_FORCE_ALL";
	public static final String ACTION_UPDATE_ONLY_CATALOG = "de.rensavio.android.ddd.service.UPDATE_ONLY_CATALOG";
	public static final String ACTION_UPDATE_WITHOUT_CATALOG = "de.rensavio.android.ddd.service.UPDATE_WITHOUT_CATALOG";
	/**
	 * Broadcast action, sent when no network is connected and the task is not a reset run.
	 */
	public static final String ACTION_UPDATE_INTERNET_NOT_AVAILABLE = "de.rensavio.android.ddd.service.UPDATE_INTERNET_NOT_AVAILABLE";

	/**
	 * Start action for a reset run: it cancels a running task, and 1 instead of 5 is passed as the
	 * third argument of synchronize.
	 */
	public static final String ACTION_SYNC_FOR_RESET = "de.rensavio.android.ddd.service.SYNC_FOR_RESET";

	public static final String ACTION_SYNC_NOT_ACTIVATED_OR_EMAIL_NOT_VALID = "de.rensavio.android.ddd.service.SYNC_NOT_ACTIVATED_OR_EMAIL_NOT_VALID";
	public static final String ACTION_SYNC_ACTIVATION_REQUIRED = "de.rensavio.android.ddd.service.SYNC_ACTIVATION_REQUIRED";

	/**
	 * Broadcast actions for reset runs, sent by onCancelled and onPostExecute instead of the
	 * generic failed and finished intents.
	 */
	public static final String ACTION_SYNC_FOR_RESET_FAILED = "de.rensavio.android.ddd.service.SYNC_FOR_RESET_FAILED";
	public static final String ACTION_SYNC_FOR_RESET_FINISHED = "de.rensavio.android.ddd.service.SYNC_FOR_RESET_FINISHED";

	/**
	 * Boolean extra that sets forceSync for any action, so the run ignores the 15 s throttle.
	 */
	public static final String EXTRA_FORCE_SYNC = "de.rensavio.android.ddd.service.FORCE_SYNC";

	/**
	 * Millisecond timestamps: lastSync is the lower bound for local rows that count as changed;
	 * startSync is when this run began and becomes the next lastSync.
	 */
	private long lastSync;
	private long startSync;
	private long lastCatalogSync;
	/**
	 * Written by handleStart on the main thread and read by SyncTask on its background thread.
	 */
	private boolean forceSync = false;
	private boolean syncLists = false;
	private boolean syncCatalog = false;
	private boolean syncForReset = false;
	private long lastServiceStart;
	private SharedPreferences mSettings;

	/**
	 * Static so callers can ask through isRunning() whether an instance exists between onCreate
	 * and onDestroy.
	 */
	private static boolean isRunning = false;
	private SyncTask task;
	/**
	 * Once true, later start intents leave the flags unchanged; it becomes false again only when a
	 * reset intent cancels a running task.
	 */
	private boolean paramsSet = false;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can't bind; the service works only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		isRunning = true;
	}
	
	/**
	 * The overridden onStartCommand doesn't call super, so onStart runs only on platforms that
	 * call it directly; both paths go through handleStart.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		handleStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleStart(intent, startId);

		// The system won't recreate the service with a null intent after the process is killed;
		// follow-up runs come from the alarms set in doInBackground.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		isRunning = false;
	}

	/**
	 * Maps the intent to sync flags, then starts one task. Example: ACTION_UPDATE_ONLY_CATALOG
	 * gives forceSync true, syncLists false, syncCatalog true; an intent without a known action or
	 * extra syncs lists only, unforced.
	 */
	private void handleStart(Intent intent, int startId) {
		//make sure, that only one instance of SyncTask is started
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING && intent != null && ACTION_SYNC_FOR_RESET.equals(intent.getAction())) {
			Log.e(TAG, "try to cancel running task");
			task.cancel(true);
			task = null;
			paramsSet = false;
		}

		// Flags are computed only once per paramsSet cycle, so a later intent can't change the
		// plan of a running task.
		if (!paramsSet) {
			forceSync = false;
			syncLists = true;
			syncCatalog = false;
			syncForReset = false;
			if (intent != null && ACTION_UPDATE_ALL.equals(intent.getAction())) {
				forceSync = true;
				syncLists = true;
				syncCatalog = true;
			}
			if (intent != null && ACTION_UPDATE_ONLY_CATALOG.equals(intent.getAction())) {
				forceSync = true;
				syncLists = false;
				syncCatalog = true;
			}
			// syncLists is already true by default, so this action leaves the flags as they were.
			if (intent != null && ACTION_UPDATE_WITHOUT_CATALOG.equals(intent.getAction())) {
				syncLists = true;
			}

			// A reset run syncs lists and is forced, while syncCatalog stays false.
			if (intent != null && ACTION_SYNC_FOR_RESET.equals(intent.getAction())) {
				forceSync = true;
				syncLists = true;
				syncForReset = true;
			}

			if (intent != null && intent.getBooleanExtra(EXTRA_FORCE_SYNC, false)) {
				forceSync = true;
			}

			paramsSet = true;
		}
		// An AsyncTask can execute only once, and task is cleared only by the reset branch above,
		// so within one service instance at most one new task starts per reset.
		if (task == null) {
			task = new SyncTask(this);
			task.setForReset(syncForReset);
			task.execute();
		}
	}

	public static boolean isRunning() {
		return isRunning;
	}

	/**
	 * Runs the sync off the main thread and reads and writes the enclosing service's fields and
	 * preferences.
	 */
	public class SyncTask extends AsyncTask<Void, String, Void> {
		private Context context;
		private String progress;
		private Intent mFailedIntent;
		/**
		 * Copied from syncForReset when the task is created, so the task keeps its own reset mode.
		 */
		private boolean taskForReset = false;

		public SyncTask(Context context) {
			attach(context);
		}
		
		public void setForReset(boolean forReset) {
			taskForReset = forReset;
		}

		@Override
		protected void onPreExecute() {
			// Built on the main thread before doInBackground, so the catch blocks can attach an
			// "error" extra for onCancelled to send.
			mFailedIntent = new Intent("de.rensavio.android.ddd.DenkstDuDaran.sync.failed");
		}

		/**
		 * AsyncTask calls this only when the task was not cancelled; cancelled runs end in
		 * onCancelled instead.
		 */
		@Override
		protected void onPostExecute(Void result) {
			Utils.generateNotifications(context);
			if (taskForReset) {
				sendBroadcast(new Intent(ACTION_SYNC_FOR_RESET_FINISHED));
			} else {
				sendBroadcast(new Intent("de.rensavio.android.ddd.DenkstDuDaran.sync.finished"));
			}
		}
		
		@Override
		protected void onCancelled() {
			if (taskForReset) {
				sendBroadcast(new Intent(ACTION_SYNC_FOR_RESET_FAILED));
			} else {
				sendBroadcast(mFailedIntent);
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Preferences are reread on every run, so values written by earlier runs take effect
			// here.
			mSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			lastSync = mSettings.getLong("lastSync", 0);
			startSync = System.currentTimeMillis();
			lastServiceStart = mSettings.getLong("lastServiceStart", 0);

			// Without email plus password, or an access token, only a catalog run may proceed;
			// otherwise the service stops without syncing.
			if (!syncCatalog && (!mSettings.contains("email") || !mSettings.contains("password")) && !mSettings.contains("accessToken")) {
				stopSelf();
			} else if (!internetAvailable()) {
				// Next attempt time is now plus 3 min, converted to milliseconds through Time.
				Time t = new Time();
				t.set(System.currentTimeMillis() + UPDATE_INTERVAL_MISSING_DATA_CONNECTION);

				long timestamp = t.toMillis(false);
				long nowMillis = System.currentTimeMillis(); // recompute now
				long minutes = (timestamp - nowMillis) / (1L * 1000 * 60);
				Log.i(TAG, "Requesting next update at " + timestamp + ", in " + minutes + " min");

				// A reset caller learns of the failure through ACTION_SYNC_FOR_RESET_FAILED from
				// onCancelled; other callers get ACTION_UPDATE_INTERNET_NOT_AVAILABLE.
				if (taskForReset) {
					cancel(true);
				} else {
					sendBroadcast(new Intent(ACTION_UPDATE_INTERNET_NOT_AVAILABLE));
				}

				// The alarm restarts the service with ACTION_UPDATE_WITHOUT_CATALOG; a matching
				// PendingIntent replaces an alarm set earlier with the same intent and request
				// code 0.
				Intent intent = new Intent();
				intent.setClass(context, SyncService.class);
				intent.setAction(ACTION_UPDATE_WITHOUT_CATALOG);
				PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
				AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarm.set(AlarmManager.RTC_WAKEUP, timestamp, pintent);

				stopSelf();
			} else {
				// Throttle check. Example: lastServiceStart 100000 gives timestamp 115000; at now
				// 108000 an unforced run is skipped and rescheduled 7 s later.
				Time t = new Time();
				t.set(lastServiceStart + UPDATE_TRIGGER_EARLY);

				long timestamp = t.toMillis(false);
				long nowMillis = System.currentTimeMillis(); // recompute now

				// Forced and reset runs always pass the throttle.
				if (timestamp > nowMillis && !forceSync && !taskForReset) {
					Log.i(TAG, "SyncService runs too often, we wait a few minutes");

					long minutes = (timestamp - nowMillis) / (1L * 1000);
					Log.i(TAG, "Requesting next update at " + timestamp + ", in " + minutes + "s");

					Intent intent = new Intent();
					intent.setClass(context, SyncService.class);
					intent.setAction(ACTION_UPDATE_WITHOUT_CATALOG);
					PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
					AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarm.set(AlarmManager.RTC_WAKEUP, timestamp, pintent);

					stopSelf();
				} else {
					// When "isOffline" is absent the default true suppresses the started
					// broadcast.
					if (!mSettings.getBoolean("isOffline", true)) {
						sendBroadcast(new Intent().setAction("de.rensavio.android.ddd.DenkstDuDaran.sync.started"));
					}

					RESTClient client = new RESTClient(context);

					// Becomes true only when the server is unavailable or the sync fails; the
					// finally block writes it on every run.
					boolean forceSyncOnResume = false;
					try {
						if (syncLists) {
							List<ShoppingListDTO> networkLists = loadShoppingLists();
							SyncListDTO syncListDTO = client.synchronize(networkLists, lastSync, taskForReset ? 1 : 5);
							Intent intentSyncResponseDataToActivity = new Intent();
							// getActionFromStatusCode also stores "interrupt_sync", which then
							// gates the lastSync update and the catalog sync below.
							intentSyncResponseDataToActivity.setAction(getActionFromStatusCode(syncListDTO.getStatusCode()));
							intentSyncResponseDataToActivity.putExtra("status_code", syncListDTO.getStatusCode());
							intentSyncResponseDataToActivity.putExtra("title", syncListDTO.getTitle());
							intentSyncResponseDataToActivity.putExtra("message", syncListDTO.getMessage());
							intentSyncResponseDataToActivity.putExtra("email", syncListDTO.getEmail());
							sendBroadcast(intentSyncResponseDataToActivity);
							// save shopping lists from network response
							saveShoppingLists(syncListDTO.getLists());

							// Rows whose date_deleted is later than lastSync are purged locally
							// only after the server's lists have been saved.
							deleteShoppingLists();
							deleteShoppingListItems();

							if (!mSettings.getBoolean("interrupt_sync", false) && !mSettings.getBoolean("isOffline", false)) {
								// set last time of successful sync in local
								// preferences
								SharedPreferences.Editor editor = mSettings.edit();
								// startSync rather than the current time is stored, so edits made
								// while this run was in progress still count as changed next time.
								editor.putLong("lastSync", startSync);
								editor.commit();
							}
						}

						// A stored "interrupt_sync" from the status code skips the catalog step.
						if (syncCatalog && !mSettings.getBoolean("interrupt_sync", false)) {
							lastCatalogSync = mSettings.getLong("lastCatalogSync", 0);
							List<CatalogItemDTO> networkCatalog = client.loadCatalogItems(lastCatalogSync);
							if (networkCatalog != null) {
								syncCatalog(networkCatalog);
							}
							// Inside this block the flag is already true, so lastCatalogSync moves
							// to startSync even when the server returned null.
							if (syncCatalog) {
								// set last time of successful load in local
								// preferences
								SharedPreferences.Editor editor = mSettings.edit();
								editor.putLong("lastCatalogSync", startSync);
								editor.commit();
							}
						}

						SharedPreferences.Editor editor = mSettings.edit();
						// Reached only when no exception was thrown, so the 15 s throttle is
						// measured from the last run that completed.
						editor.putLong("lastServiceStart", System.currentTimeMillis());
						editor.commit();
					} catch (NotAuthorizedException e) {
						cancel(true);
						mFailedIntent.putExtra("error", 403);
						Log.e(TAG, e.getMessage());
					} catch (ServiceNotAvailableException e) {
						cancel(true);
						mFailedIntent.putExtra("error", 500);
						Log.e(TAG, e.getMessage());
						forceSyncOnResume = true;
					} catch (SyncFailedException e) {
						cancel(true);
						mFailedIntent.putExtra("error", 500);
						Log.e(TAG, e.getMessage());
						forceSyncOnResume = true;
					} finally {
						// Runs on every path through the try: closes the client, records
						// forceSyncOnResume and stops the service.
						client.closeConnection();
						SharedPreferences.Editor editor = mSettings.edit();
						editor.putBoolean("forceSyncOnResume", forceSyncOnResume);
						editor.commit();
						stopSelf();
					}
				}
			}
			return null;
		}

		/**
		 * With an empty local catalog every server item is bulk-inserted; otherwise each item is
		 * merged by name and db_id, and only items with no row for their db_id are inserted.
		 */
		private void syncCatalog(List<CatalogItemDTO> networkCatalog) {
			// load catalog items from sqlite
			Cursor localCatalogCursor = getContentResolver().query(DenkstDuDaran.Catalog.CONTENT_URI, null, null, null, "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
			List<ContentValues> newItems = new ArrayList<ContentValues>();
			if (localCatalogCursor.moveToNext()) {
				localCatalogCursor.close();
				for (int i = 0; i < networkCatalog.size(); i++) {
					CatalogItemDTO dto = networkCatalog.get(i);

					// find all items that have the same name and NULL in db_id
					// and update these records
					getContentResolver().update(DenkstDuDaran.Catalog.CONTENT_URI, DTOMapper.convertCatalogItemDTO(dto), "name LIKE ? AND db_id IS NULL AND is_own = 0", new String[] { dto.getName() });

					// A non-null deleted date marks a server deletion; only non-own rows with that
					// db_id are removed.
					if (dto.getDeleted() != null) {
						getContentResolver().delete(DenkstDuDaran.Catalog.CONTENT_URI, "db_id = ? AND is_own = 0", new String[] { String.valueOf(dto.getId()) });
					} else {
						// delete own items with the same name
						Cursor cursorWithOwn = getContentResolver().query(DenkstDuDaran.Catalog.CONTENT_URI, null, "name LIKE ? AND is_own = 1", new String[] { dto.getName() }, "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
						if (cursorWithOwn.getCount() > 0) {
							getContentResolver().delete(DenkstDuDaran.Catalog.CONTENT_URI, "name LIKE ? AND is_own = 1", new String[] { dto.getName() });
						}
						cursorWithOwn.close();

						// find all items with the same db_id.
						// If no item found, then create a new item in sqlite,
						// otherwise update the existing item.
						Cursor itemCursor = getContentResolver().query(DenkstDuDaran.Catalog.CONTENT_URI, null, "db_id = ?", new String[] { String.valueOf(dto.getId()) }, "replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
						if (itemCursor.getCount() == 0) {
							ContentValues newCatalogItem = DTOMapper.convertCatalogItemDTO(dto);
							newItems.add(newCatalogItem);
						} else {
							getContentResolver().update(DenkstDuDaran.Catalog.CONTENT_URI, DTOMapper.convertCatalogItemDTO(dto), "db_id = ?", new String[] { String.valueOf(dto.getId()) });
						}
						itemCursor.close();
					}
				}
			} else {
				// no items stored in database. bulkInsert all new items to
				// sqlite database
				localCatalogCursor.close();
				for (int i = 0; i < networkCatalog.size(); i++) {
					ContentValues newCatalogItem = DTOMapper.convertCatalogItemDTO(networkCatalog.get(i));
					newItems.add(newCatalogItem);
				}
			}
			// Copies the collected rows into an array for bulkInsert; the array is empty when
			// nothing new was found.
			ContentValues[] cva = new ContentValues[newItems.size()];
			for (int i = 0; i < newItems.size(); i++) {
				cva[i] = newItems.get(i);
			}
			getContentResolver().bulkInsert(DenkstDuDaran.Catalog.CONTENT_URI, cva);
		}

		/**
		 * Collects lists modified or re-sorted since lastSync; each carries its changed items, and
		 * positions only if it was re-sorted. With lastSync 0 every list with non-negative dates
		 * qualifies.
		 */
		private List<ShoppingListDTO> loadShoppingLists() {
			String[] projection = new String[] { "_id", "hash", "name", "date_created", "date_modified", "date_deleted", "date_sorted" };
			String selection = "date_modified >= ? OR date_sorted >= ?";
			String[] selectionArgs = new String[] { String.valueOf(lastSync), String.valueOf(lastSync) };
			Cursor shoppingListCursor = getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI, projection, selection, selectionArgs, "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

			List<ShoppingListDTO> lists = new ArrayList<ShoppingListDTO>();
			while (shoppingListCursor.moveToNext()) {
				ShoppingListDTO dto = DTOMapper.convertShoppingList(shoppingListCursor);
				dto.setItems(loadShoppingListItems(shoppingListCursor.getLong(shoppingListCursor.getColumnIndex("_id"))));

				if (shoppingListCursor.getLong(shoppingListCursor.getColumnIndex("date_sorted")) >= lastSync) {
					dto.setPositions(loadShoppingListItemPositions(shoppingListCursor.getLong(shoppingListCursor.getColumnIndex("_id"))));
				}
				lists.add(dto);
			}
			shoppingListCursor.close();

			return lists;
		}

		private void saveShoppingLists(List<ShoppingListDTO> lists) {
			// suppress widget updates while the lists are saved
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putBoolean("doNotRunUpdateWidgetService", true);
			editor.commit();

			String selection = "hash LIKE ?";
			String[] projection = new String[] { "_id", "date_modified", "date_sorted" };

			ArrayList<ContentProviderOperation> operatons = new ArrayList<ContentProviderOperation>();

			// Matches server lists to local ones by hash: deleted lists become batched deletes,
			// and unknown lists are inserted at once.
			for (ShoppingListDTO dto : lists) {
				String[] selectionArgs = new String[] { dto.getHash() };
				if (dto.getDeleted() != null) {
					operatons.add(ContentProviderOperation.newDelete(DenkstDuDaran.ShoppingList.CONTENT_URI).withSelection(selection, selectionArgs).withYieldAllowed(true).build());
				} else {
					ContentValues values = DTOMapper.convertShoppingListDTO(dto);

					Cursor cursor = getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI, projection, selection, selectionArgs, "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

					if (cursor.moveToFirst()) {
						// A local list edited after this run began keeps its values instead of the
						// server copy.
						if (startSync > cursor.getLong(cursor.getColumnIndex("date_modified"))) {
							operatons.add(ContentProviderOperation.newUpdate(DenkstDuDaran.ShoppingList.CONTENT_URI).withSelection(selection, selectionArgs).withValues(values).withYieldAllowed(true).build());
						}

						saveShoppingListItems(cursor.getLong(cursor.getColumnIndex("_id")), dto.getItems(), dto.getPositions());

						// Server positions apply only when the server's sort time is at least the
						// local date_sorted.
						if (dto.getSorted().getTime() >= cursor.getLong(cursor.getColumnIndex("date_sorted"))) {
							saveShoppingListItemPositions(cursor.getLong(cursor.getColumnIndex("_id")), dto.getSorted().getTime(), dto.getPositions());
						}

						// renumber the item positions consecutively starting
						// at 1
						enumerateShoppingListItemPositions(cursor.getLong(cursor.getColumnIndex("_id")));
					} else {
						// Inserted directly, outside the batch, because the items need the new
						// list's _id, taken from the second path segment of the returned URI.
						Uri uri = getContentResolver().insert(DenkstDuDaran.ShoppingList.CONTENT_URI, values);

						saveShoppingListItems(Long.parseLong(uri.getPathSegments().get(1)), dto.getItems(), dto.getPositions());
					}

					cursor.close();
				}
			}
			// List updates and deletes run after the loop, so items were already written; batch
			// exceptions are swallowed and the sync continues.
			try {
				getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", operatons);
			} catch (RemoteException e) {
				// nothing
			} catch (OperationApplicationException e) {
				// nothing
			}
			// notify observers that the shopping lists have changed
			getContentResolver().notifyChange(DenkstDuDaran.ShoppingList.CONTENT_URI, null);

			// allow widget updates again
			editor.putBoolean("doNotRunUpdateWidgetService", false);
			editor.commit();

			// update the widgets once after all lists have been saved
			startService(new Intent(context, WidgetUpdateService.class));
		}

		/**
		 * Merges one list's items by hash under the list's child URI: deleted items are removed,
		 * unknown ones inserted, and existing ones updated unless edited locally after startSync.
		 */
		private void saveShoppingListItems(long shoppingListId, List<ShoppingListItemDTO> items, Map<String, Integer> positions) {
			Uri childUri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, shoppingListId), "shopping_list_items");
			String selection = "hash LIKE ?";
			String[] projection = new String[] { "_id", "date_modified" };

			ArrayList<ContentProviderOperation> operatons = new ArrayList<ContentProviderOperation>();

			for (ShoppingListItemDTO dto : items) {
				String[] selectionArgs = new String[] { dto.getHash() };
				if (dto.getDeleted() != null) {
					operatons.add(ContentProviderOperation.newDelete(childUri).withSelection(selection, selectionArgs).withYieldAllowed(true).build());
				} else {
					Cursor cursor = getContentResolver().query(childUri, projection, selection, selectionArgs, "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");

					// The two no_notify flags and shopping_list_id are set on every inserted or
					// updated item row.
					ContentValues values = DTOMapper.convertShoppingListItemDTO(dto);
					values.put("no_notify", true);
					values.put("no_notify_when_updating_list", true);
					values.put("shopping_list_id", shoppingListId);

					if (cursor.moveToFirst()) {
						if (startSync > cursor.getLong(cursor.getColumnIndex("date_modified"))) {
							operatons.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(childUri, cursor.getLong(cursor.getColumnIndex("_id")))).withValues(values).withYieldAllowed(true).build());
						}
					} else {
						// set position on insert only
						values.put("position", positions.get(dto.getHash()));
						operatons.add(ContentProviderOperation.newInsert(childUri).withValues(values).withYieldAllowed(true).build());
					}

					cursor.close();
				}
			}
			try {
				getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", operatons);
			} catch (RemoteException e) {
				// nothing
			} catch (OperationApplicationException e) {
				// nothing
			}
		}

		/**
		 * Updates position and date_sorted through each item's "order" URI where the server
		 * position differs. Example: map {a:1, b:2} with local a at 2 and b at 1 gives two
		 * updates.
		 */
		private void saveShoppingListItemPositions(long shoppingListId, long sorted, Map<String, Integer> positions) {
			Uri childUri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, shoppingListId), "shopping_list_items");

			String[] projection = new String[] { "_id", "hash", "position" };

			Cursor cursor = getContentResolver().query(childUri, projection, null, null, null);

			ArrayList<ContentProviderOperation> operatons = new ArrayList<ContentProviderOperation>();

			while (cursor.moveToNext()) {
				if (positions.containsKey(cursor.getString(cursor.getColumnIndex("hash")))) {
					int newposition = positions.get(cursor.getString(cursor.getColumnIndex("hash")));
					int oldposition = cursor.getInt(cursor.getColumnIndex("position"));
					if (newposition != oldposition) {
						ContentValues values = new ContentValues();
						values.put("date_sorted", sorted);
						values.put("position", newposition);
						Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(childUri, cursor.getLong(cursor.getColumnIndex("_id"))), "order");
						operatons.add(ContentProviderOperation.newUpdate(uri).withValues(values).withYieldAllowed(true).build());
					}
				}
			}
			cursor.close();

			try {
				getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", operatons);
			} catch (RemoteException e) {
				// nothing
			} catch (OperationApplicationException e) {
				// nothing
			}
		}

		/**
		 * Renumbers items 1, 2, 3… in position order, with ties ordered by name. Example:
		 * positions 1, 3, 3, 7 update the second and fourth rows to 2 and 4.
		 */
		private void enumerateShoppingListItemPositions(long shoppingListId) {
			Uri parent = ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, shoppingListId);
			Uri uri = Uri.withAppendedPath(parent, "shopping_list_items");
			String[] projection = new String[] { "_id", "position" };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, "position ASC, name ASC");

			int i = 1;
			boolean updated = false;
			ArrayList<ContentProviderOperation> operatons = new ArrayList<ContentProviderOperation>();

			while (cursor.moveToNext()) {
				if (i != cursor.getInt(cursor.getColumnIndex("position"))) {
					Uri updatePositionUri = Uri.withAppendedPath(ContentUris.withAppendedId(uri, (cursor.getLong(cursor.getColumnIndex("_id")))), "update_position");
					ContentValues values = new ContentValues();
					values.put("position", i);

					updated = true;
					operatons.add(ContentProviderOperation.newUpdate(updatePositionUri).withValues(values).withYieldAllowed(true).build());
				}

				i++;
			}

			// Any renumbering stamps the list's date_sorted with now, so the next
			// loadShoppingLists sends its positions.
			if (updated) {
				ContentValues values = new ContentValues();
				values.put("date_sorted", System.currentTimeMillis());
				operatons.add(ContentProviderOperation.newUpdate(parent).withValues(values).withYieldAllowed(true).build());
			}

			cursor.close();

			// An empty batch is skipped.
			if (!operatons.isEmpty()) {
				try {
					getContentResolver().applyBatch("de.rensavio.android.ddd.DenkstDuDaran", operatons);
				} catch (RemoteException e) {
					// nothing
				} catch (OperationApplicationException e) {
					// nothing
				}
			}
		}

		/**
		 * Returns items of list id modified since lastSync, undone ones first.
		 */
		private List<ShoppingListItemDTO> loadShoppingListItems(long id) {
			List<ShoppingListItemDTO> items = new ArrayList<ShoppingListItemDTO>();
			String[] projection = new String[] { "hash", "name", "date_created", "date_modified", "date_done", "date_deleted", "amount", "unit" };
			String selection = "date_modified >= ?";
			String[] selectionArgs = new String[] { String.valueOf(lastSync) };

			Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, id), "shopping_list_items");
			Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, "is_done ASC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
			while (cursor.moveToNext()) {
				items.add(DTOMapper.convertShoppingListItem(cursor));
			}
			cursor.close();

			return items;
		}

		/**
		 * Maps each item hash of list id to its position; a repeated hash keeps the last row's
		 * position.
		 */
		private Map<String, Integer> loadShoppingListItemPositions(long id) {
			String[] projection = new String[] { "hash", "position" };

			Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, id), "shopping_list_items");
			Cursor cursor = getContentResolver().query(uri, projection, null, null, "position ASC");

			Map<String, Integer> positions = new HashMap<String, Integer>();
			while (cursor.moveToNext()) {
				positions.put(cursor.getString(cursor.getColumnIndex("hash")), cursor.getInt(cursor.getColumnIndex("position")));
			}
			cursor.close();

			return positions;
		}

		/**
		 * Removes each list whose date_deleted is strictly later than lastSync, one delete per
		 * _id.
		 */
		private void deleteShoppingLists() {
			String[] projection = new String[] { "_id" };
			Cursor cursor = getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI, projection, "date_deleted > ?", new String[] { String.valueOf(lastSync) }, "date_modified DESC, replace(replace(replace(replace(replace(replace(lower(name), '\u00c4', 'a'), '\u00e4', 'a'), '\u00d6', 'o'), '\u00f6', 'o'), '\u00dc', 'u'), '\u00fc', 'u') ASC");
			while (cursor.moveToNext()) {
				getContentResolver().delete(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id"))), null, null);
			}
			cursor.close();
		}

		/**
		 * Visits every local list and deletes its items whose date_deleted is strictly later than
		 * lastSync.
		 */
		private void deleteShoppingListItems() {
			String[] projection = new String[] { "_id" };
			Cursor cursor = getContentResolver().query(DenkstDuDaran.ShoppingList.CONTENT_URI, projection, null, null, null);
			while (cursor.moveToNext()) {
				Uri childUri = Uri.withAppendedPath(ContentUris.withAppendedId(DenkstDuDaran.ShoppingList.CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id"))), "shopping_list_items");
				getContentResolver().delete(childUri, "date_deleted > ?", new String[] { String.valueOf(lastSync) });
			}
			cursor.close();
		}

		public void detach() {
			context = null;
		}

		/**
		 * context is used for RESTClient, the alarm intents, notifications and
		 * WidgetUpdateService.
		 */
		public void attach(Context sctx) {
			this.context = sctx;
		}

		public String getProgress() {
			return progress;
		}

		/**
		 * True only when an active network exists and reports connected.
		 */
		private boolean internetAvailable() {
			ConnectivityManager conmanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = conmanager.getActiveNetworkInfo();

			return networkinfo != null && networkinfo.isConnected();
		}
		
		/**
		 * Maps server codes to broadcast actions: 100 and unknown codes give okay, 101 info, and
		 * 102, 103 and 105 error with interrupt, while 104 gives error without interrupt. It
		 * stores the interrupt flag as "interrupt_sync".
		 */
		private String getActionFromStatusCode(int status_code) {
			String actionFromStatusCode;
			boolean interrupt;

			switch (status_code) {
			case 100:
				interrupt = false;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.okay";
				break;
			case 101:
				interrupt = false;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.info";
				break;
			case 102:
				interrupt = true;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error";
				break;
			case 103:
				interrupt = true;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error";
				break;
			case 104:
				interrupt = false;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error";
				break;
			case 105:
				interrupt = true;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.error";
				break;
			default:
				interrupt = false;
				actionFromStatusCode = "de.rensavio.android.ddd.DenkstDuDaran.sync.status.code.okay";
				break;
			}

			SharedPreferences.Editor editor = mSettings.edit();
			editor.putBoolean("interrupt_sync", interrupt);
			editor.commit();

			return actionFromStatusCode;
		}
	}
}
