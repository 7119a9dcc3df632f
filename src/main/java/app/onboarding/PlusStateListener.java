/*
 * Watches shared preferences and, when the plus_state key changes, works out the current plus
 * state and hands it to the AdBannerFragment through updateAdState. A matching signature between
 * the app and the unlock package yields PURCHASED; otherwise the stored name is turned into a
 * PlusState with valueOf.
 */
package app.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import app.quantity.parsing.AppPreferences;
import app.quantity.parsing.PlusState;

import de.rensavio.android.ddd.fragment.AdBannerFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PlusStateListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AdBannerFragment fragment;

    public PlusStateListener(AdBannerFragment adBannerFragment) {
        this.fragment = adBannerFragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        AppPreferences preferencesHelper;
        AdBannerFragment adBannerFragment = this.fragment;
        Intrinsics.checkNotNullParameter(adBannerFragment, "this$0");
        // Changes to any other key are ignored.
        if (Intrinsics.areEqual(str, "plus_state")) {
            Context context = adBannerFragment.requireContext();
            // a matching signature of the unlock package overrides the stored state
            boolean unlockSigned = context.getPackageManager().checkSignatures("de.rensavio.android.ddd", "de.rensavio.android.dddunlock") == 0;
            PlusState plusState;
            if (unlockSigned) {
                plusState = PlusState.PURCHASED;
            } else {
                preferencesHelper = AppPreferences.INSTANCE;
                preferencesHelper.getClass();
                // The stored text must be the name of a PlusState constant, since valueOf below
                // throws IllegalArgumentException for anything else.
                String string = preferencesHelper.getPreferences(context).getString("plus_state", "NOT_DETERMINED");
                // A missing value falls back to "NOT_DETERMINED" before it is converted to a state.
                plusState = PlusState.valueOf(string != null ? string : "NOT_DETERMINED");
            }
            adBannerFragment.updateAdState(plusState);
        }
    }
}
