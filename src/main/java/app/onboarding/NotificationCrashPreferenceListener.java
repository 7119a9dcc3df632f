/*
 * Dispatches a SettingsFragment preference click by the type fixed at construction. Type 0 opens
 * the system notification settings for this app, type 1 copies the stored crash report choice into
 * Crashlytics, and any other value starts ResetDataCoroutine in the fragment's lifecycle scope.
 * Every branch returns true, marking the click as handled.
 */
package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.preference.Preference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.quantity.parsing.AppPreferences;

import de.rensavio.android.ddd.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NotificationCrashPreferenceListener implements Preference.OnPreferenceClickListener {
    public final int type;
    public final SettingsFragment fragment;

    public NotificationCrashPreferenceListener(SettingsFragment settingsFragment, int type) {
        this.type = type;
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int type = this.type;
        final SettingsFragment settingsFragment = this.fragment;
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent intent = new Intent();
                // From API 26 the settings screen reads the package from the platform extra; older
                // releases instead get the package name and uid under the app_package and app_uid
                // extras, with the same action.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", settingsFragment.requireContext().getPackageName());
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", settingsFragment.requireContext().getPackageName());
                    intent.putExtra("app_uid", settingsFragment.requireContext().getApplicationInfo().uid);
                }
                settingsFragment.startActivity(intent);
                return true;
            case 1:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                AppPreferences preferencesHelper = AppPreferences.INSTANCE;
                Context context = settingsFragment.requireContext();
                preferencesHelper.getClass();
                SharedPreferences preferences = preferencesHelper.getPreferences(context);
                // The value is read when the click arrives and defaults to true, so reports stay
                // enabled until false has been stored under this key.
                final boolean sendCrashReports = preferences.getBoolean(context.getString(R.string.pref_key_send_crash_reports), true);
                // applies the crash report setting to Crashlytics data collection
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(sendCrashReports);
                return true;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // Running in the fragment's lifecycleScope ties the reset to the fragment: the
                // coroutine is cancelled if the fragment's lifecycle is destroyed before it
                // finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsFragment), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new ResetDataCoroutine(settingsFragment));
                return true;
        }
    }
}
