/*
 * Handles push events from the messaging service. A new registration id is sent to the server
 * through RESTClient, and if the server rejects it the device unregisters again; unregistering
 * contacts the server only when GCMRegistrar records a server registration. Each incoming message
 * first starts SyncService with a forced sync, then parses the JSON in the dto extra and, when it
 * reports new items, inserts a row through the notification content URI.
 */
package de.rensavio.android.ddd;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import de.rensavio.android.ddd.DenkstDuDaran.Notification;
import de.rensavio.android.ddd.network.RESTClient;
import de.rensavio.android.ddd.service.SyncService;
import de.rensavio.ddd.dto3.PushMessageDTO;

import java.io.IOException;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super(SENDER_ID);
    }


    @Override
    protected void onRegistered(Context context, String registrationId) {
        // A failed server registration is undone with GCM so the device does not keep an id the
        // server never stored.
        boolean success = new RESTClient(context).registerDevice(registrationId);
        if (!success) {
            GCMRegistrar.unregister(context);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            new RESTClient(context).unregisterDevice(registrationId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The sync is started before any parsing, so a bad or missing payload still triggers it.
        Intent i = new Intent(getApplicationContext(), SyncService.class);
        i.setAction("de.rensavio.android.ddd.service.UPDATE_WITHOUT_CATALOG");
        i.putExtra("de.rensavio.android.ddd.service.FORCE_SYNC", true);
        startService(i);

        // Any failure, including null extras or a missing dto string, is caught here and only
        // logged; the sync already started is unaffected.
        try {
            saveNotification(context, intent.getExtras());
        } catch (Exception e) {
            Log.e(TAG, "An error occurred while saving notification");
        }
    }


    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    private void saveNotification(Context context, Bundle extras)
            throws JsonParseException, JsonMappingException, IOException {

        ObjectMapper mapper = new ObjectMapper();
        PushMessageDTO pushMessageDTO = mapper.readValue(extras.getString("dto"), PushMessageDTO.class);

        int numItems = pushMessageDTO.getNumNewItems();
        String hash = pushMessageDTO.getHash();

        // Messages with zero or negative new items store nothing; date_when is the local receive
        // time, not a value taken from the message.
        if (numItems > 0) {
            ContentResolver cr = context.getContentResolver();

            ContentValues values = new ContentValues();
            values.put(Notification.NOTIFICATION_ID, pushMessageDTO.getId());
            values.put(Notification.DATE_WHEN, System.currentTimeMillis());
            values.put(Notification.HASH, hash);
            values.put(Notification.NUM_NEW_ITEMS, numItems);
            values.put(Notification.NEW_ITEMS, printItems(pushMessageDTO.getNewItems()));
            values.put(Notification.DEVICE_NICKNAME, pushMessageDTO.getDeviceNickname());

            cr.insert(Notification.CONTENT_URI, values);
        }
    }

    /**
     * Joins with comma and space and no trailing separator: [Milch, Brot] gives "Milch, Brot", an
     * empty list gives an empty string, and a null list throws into the catch in onMessage.
     */
    private static String printItems(List<String> items) {
        int len = items.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(items.get(i));
            if (i < len-1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
