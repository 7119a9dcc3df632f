/*
 * An eagerly made singleton whose collection flag, unlike the library's, is not persisted.
 */
package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics, the crash-report service: its served artifact does not resolve
 * beside this app's firebase-messaging. It keeps the user's choice whether crash reports may be
 * collected; nothing here reports crashes.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
