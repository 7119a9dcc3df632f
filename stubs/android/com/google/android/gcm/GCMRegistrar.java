/*
 * Static helpers over a private preferences file that holds the registration id and the on-server
 * flag, which GCMBaseIntentService writes through setRegistrationId.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the GCM client library's registrar, which no registry serves. It keeps this
 * device's registration state in the app's own preferences. No push service can be reached here,
 * so register() has no one to ask: the registration id stays empty until GCMBaseIntentService
 * receives one.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "gcm";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String ON_SERVER = "registeredOnServer";

    private GCMRegistrar() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Throws when the device cannot take push registrations; every device here can. */
    public static void checkDevice(Context context) {
        if (context == null) {
            throw new IllegalStateException("no context to register from");
        }
    }

    /** The stored registration id, or "" while the device is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
    }

    /** Forgets the registration id and the server's record of it. */
    public static void unregister(Context context) {
        preferences(context).edit().remove(REGISTRATION_ID).remove(ON_SERVER).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        // The flag never expires here, while the library's flag lapses after a set lifespan.
        return preferences(context).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }
}
