/*
 * Serves one SettingsFragment preference click, with the action chosen by the type passed to the
 * constructor. Type 1 opens the privacy policy URL from resources, type 2 opens the app's store
 * page, and any other value enqueues a shopping sync plus a unique suggestions push that waits for
 * a connected network. Every branch ends in return true, so the click is always reported as
 * handled.
 */
package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.work.PushSuggestionsWork;
import de.rensavio.android.ddd.work.SyncShoppingWork;

import kotlin.jvm.internal.Intrinsics;

import util.InputUtils;

public final class MarketPreferenceListener implements Preference.OnPreferenceClickListener {
    /**
     * Only 1 and 2 are matched explicitly; every other value, 0 included, takes the sync branch.
     */
    public final int type;
    public final SettingsFragment fragment;

    public MarketPreferenceListener(SettingsFragment settingsFragment, int type) {
        this.type = type;
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int type = this.type;
        SettingsFragment settingsFragment = this.fragment;
        switch (type) {
            case 1:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(settingsFragment.getString(R.string.privacy_policy_url)));
                // The view intent is started only when InputUtils reports that something can
                // resolve it; otherwise nothing opens but the click still counts as handled.
                if (InputUtils.canResolveIntent(settingsFragment.requireContext(), intent)) {
                    settingsFragment.startActivity(intent);
                    break;
                }
                break;
            case 2:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse("market://details?id=de.rensavio.android.ddd"));
                // The market scheme needs a store app to resolve, so on a device without one this
                // branch does nothing.
                if (InputUtils.canResolveIntent(settingsFragment.requireContext(), intent2)) {
                    settingsFragment.startActivity(intent2);
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                SyncShoppingWork.Companion.enqueueDelayed(settingsFragment.requireContext(), 0L);
                Context context = settingsFragment.requireContext();
                // push suggestions run once a network connection is available
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PushSuggestionsWork.class);
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                OneTimeWorkRequest request = builder.setConstraints(constraintsBuilder.build()).build();
                // The work is enqueued under a fixed unique name, so the policy inside
                // InputUtils.enqueueUniqueWork decides what happens when a push under that name is
                // already queued.
                InputUtils.enqueueUniqueWork(request, context, "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS");
                break;
        }
        return true;
    }
}
