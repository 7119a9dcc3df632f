/*
 * Hands each start intent to one app callback, chosen by the extra it carries, and first stores a
 * new or cleared registration id through GCMRegistrar.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's base service, which no registry serves. It hands each
 * intent it is started with to the app's callbacks: an intent with "registration_id" registers
 * the device, one with "unregistered" drops the registration, one with "error" reports it
 * (recoverable errors go to onRecoverableError), one with "deleted_messages" reports the count,
 * and any other intent is a push message.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (intent.hasExtra("unregistered")) {
            String old = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, old);
        } else if (error != null) {
            if (!intent.getBooleanExtra("recoverable", false) || !onRecoverableError(context, error)) {
                onError(context, error);
            }
        } else if (intent.hasExtra("deleted_messages")) {
            onDeletedMessages(context, intent.getIntExtra("deleted_messages", 0));
        } else {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    public abstract void onError(Context context, String errorId);

    /** Returns true to go on without onError, false to have onError called. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
