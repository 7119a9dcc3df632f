/*
 * A lazily made singleton whose collection flag, unlike the library's, is kept only in memory.
 */
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, the usage-data service: its served artifact does not resolve
 * beside this app's Google Play services. It keeps the user's choice whether usage data may be
 * collected; nothing here sends usage data.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
