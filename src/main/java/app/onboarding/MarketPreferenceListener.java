package app.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.work.PushSuggestionsWork;
import de.rensavio.android.ddd.work.SyncShoppingWork;

import app.common.InputUtils;

import u1.t_2;

/**
 * One listener serves several settings entries. Type 1 opens the privacy policy, 2 opens the store
 * page, and any other value queues sync and suggestion work.
 */
public final class MarketPreferenceListener implements Preference.d_2, Preference.e_2 {
    public final int type;
    public final SettingsFragment fragment;

    public MarketPreferenceListener(SettingsFragment settingsFragment, int type) {
        this.type = type;
        this.fragment = settingsFragment;
    }

    @Override
    public final void a(Preference preference) {
        int type = this.type;
        SettingsFragment settingsFragment = this.fragment;
        switch (type) {
            case 1:
                int i2 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(settingsFragment.getString(R.string.privacy_policy_url)));
                // The view is started only when canResolveIntent reports a handler. Otherwise the
                // click does nothing and shows no message.
                if (InputUtils.canResolveIntent(settingsFragment.requireContext(), intent)) {
                    settingsFragment.startActivity(intent);
                    break;
                }
                break;
            case 2:
                int i3 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                Intent intent2 = new Intent("android.intent.action.VIEW");
                // The market scheme needs a store app to handle it. Without one, the click is
                // silently ignored.
                intent2.setData(Uri.parse("market://details?id=de.rensavio.android.ddd"));
                if (InputUtils.canResolveIntent(settingsFragment.requireContext(), intent2)) {
                    settingsFragment.startActivity(intent2);
                    break;
                }
                break;
            default:
                int i4 = SettingsFragment.INITIAL_INDEX;
                la.i_2.f(settingsFragment, "this$0");
                // The shopping sync is queued with zero delay, before the suggestions request is
                // built.
                SyncShoppingWork.Companion.enqueueDelayed(settingsFragment.requireContext(), 0L);
                Context context = settingsFragment.requireContext();
                // push suggestions run once a network connection is available
                t_2.a_2<u1.n_2.a_2, u1.n_2> builder = new u1.n_2.a_2(PushSuggestionsWork.class);
                u1.b_2.a_2 constraintsBuilder = new u1.b_2.a_2();
                constraintsBuilder.b = u1.m_2.CONNECTED;
                t_2 request = builder.d(new u1.b_2(constraintsBuilder)).a();
                la.i_2.e(request, "OneTimeWorkRequestBuilde…   )\n            .build()");
                // The work is enqueued under this fixed name.
                InputUtils.enqueueUniqueWork((u1.n_2) request, context, "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS");
                break;
        }
    }
}
