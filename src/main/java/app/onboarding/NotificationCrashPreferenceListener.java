package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.Preference;

import app.quantity.parsing.AppPreferences;

import de.rensavio.android.ddd.R;

import o7.a0_2;
import o7.v;

/**
 * Type 0 opens the system notification settings, 1 applies the stored crash report choice, and any
 * other value launches ResetDataCoroutine.
 */
public final class NotificationCrashPreferenceListener implements Preference.e_2 {
    public final int type;
    public final SettingsFragment fragment;

    public NotificationCrashPreferenceListener(SettingsFragment settingsFragment, int type) {
        this.type = type;
        this.fragment = settingsFragment;
    }

    @Override
    public final void a(Preference preference) {
        int type = this.type;
        final SettingsFragment settingsFragment = this.fragment;
        switch (type) {
            case 0:
                int i2 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                Intent intent = new Intent();
                // API 26 and later read the package from "android.provider.extra.APP_PACKAGE".
                // Older releases expect the "app_package" and "app_uid" extras. The action is the
                // same in both branches.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.requireContext().getPackageName());
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", settingsFragment.requireContext().getPackageName());
                    intent.putExtra("app_uid", settingsFragment.requireContext().getApplicationInfo().uid);
                }
                settingsFragment.startActivity(intent);
                return;
            case 1:
                int i3 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                AppPreferences preferencesHelper = AppPreferences.INSTANCE;
                Context context = settingsFragment.requireContext();
                preferencesHelper.getClass();
                SharedPreferences preferences = AppPreferences.getPreferences(context);
                // The default is true, so reports are sent until the user turns the setting off.
                final boolean sendCrashReports = preferences.getBoolean(context.getString(R.string.pref_key_send_crash_reports), true);
                // applies the crash report setting to Crashlytics data collection
                d7.e_2 firebaseApp = d7.e_2.b();
                firebaseApp.a();
                k7.d_2 crashlytics = (k7.d_2) firebaseApp.d.a(k7.d_2.class);
                // This throws if Crashlytics is not registered with the default Firebase app.
                if (crashlytics == null) {
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                v core = crashlytics.a;
                // The value is boxed from a primitive boolean, so it is never null here. The
                // fallback branch and the remove branch below never run from this listener.
                Boolean enabled = sendCrashReports;
                a0_2 arbiter = core.b;
                synchronized (arbiter) {
                    if (enabled != null) {
                        arbiter.f = false;
                    }
                    Boolean collectionEnabled;
                    if (enabled != null) {
                        collectionEnabled = enabled;
                    } else {
                        d7.e_2 arbiterApp = arbiter.b;
                        arbiterApp.a();
                        collectionEnabled = arbiter.a(arbiterApp.a);
                    }
                    arbiter.g = collectionEnabled;
                    SharedPreferences.Editor editor = arbiter.a.edit();
                    if (enabled != null) {
                        // The choice is persisted under this key by apply(), which writes
                        // asynchronously.
                        editor.putBoolean("firebase_crashlytics_collection_enabled", enabled);
                    } else {
                        editor.remove("firebase_crashlytics_collection_enabled");
                    }
                    editor.apply();
                    synchronized (arbiter.c) {
                        if (arbiter.b()) {
                            if (!arbiter.e) {
                                arbiter.d.d(null);
                                arbiter.e = true;
                            }
                        } else if (arbiter.e) {
                            arbiter.d = new v5.h_2<>();
                            arbiter.e = false;
                        }
                    }
                }
                return;
            default:
                int i4 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                // This launches the reset and returns at once. The reset does not run inside the
                // click handler.
                a0.a_2.y(d5.b_2.o(settingsFragment), null, new ResetDataCoroutine(settingsFragment, null), 3);
                return;
        }
    }
}
