/*
 * Reacts to a click on one SettingsFragment preference, with the branch fixed by the type passed
 * to the constructor along with the fragment. The URL branch launches only when InputUtils finds
 * an activity for it. The analytics branch reads the stored choice at click time, and the fallback
 * starts OnboardingActivity from the fragment's context. Every branch returns true, so the click
 * counts as handled either way.
 */
package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.quantity.parsing.AppPreferences;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.OnboardingActivity;

import kotlin.jvm.internal.Intrinsics;

import util.InputUtils;

/**
 * Type 0 opens the terms of service, 1 applies the stored usage data choice, and any other value
 * opens the sign-in screen.
 */
public final class TermsAnalyticsPreferenceListener implements Preference.OnPreferenceClickListener {
    /**
     * Only 0 and 1 are matched; every other value leads to OnboardingActivity.
     */
    public final int type;
    public final SettingsFragment fragment;

    public TermsAnalyticsPreferenceListener(SettingsFragment settingsFragment, int type) {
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
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(settingsFragment.getString(R.string.terms_of_service_url)));
                // If nothing can handle the terms URL, the click is consumed without any visible
                // effect.
                if (InputUtils.canResolveIntent(settingsFragment.requireContext(), intent)) {
                    settingsFragment.startActivity(intent);
                    return true;
                }
                return true;
            case 1:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                AppPreferences preferencesHelper = AppPreferences.INSTANCE;
                Context context = settingsFragment.requireContext();
                preferencesHelper.getClass();
                SharedPreferences preferences = preferencesHelper.getPreferences(context);
                // Defaults to true when unset, so analytics collection stays enabled until false
                // has been stored under this key.
                final boolean sendUsageData = preferences.getBoolean(context.getString(R.string.pref_key_send_usage_data), true);
                // applies the usage data setting to analytics collection
                FirebaseAnalytics.getInstance(settingsFragment.requireContext()).setAnalyticsCollectionEnabled(sendUsageData);
                return true;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Context context2 = settingsFragment.requireContext();
                // An explicit intent naming the activity class, so no resolve check is made on
                // this branch.
                settingsFragment.startActivity(new Intent(context2, (Class<?>) OnboardingActivity.class));
                return true;
        }
    }
}
