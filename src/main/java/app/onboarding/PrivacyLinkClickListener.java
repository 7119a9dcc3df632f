/*
 * Handles a sign-in page click by position: 0 forwards to the fragment listener's onSignInClicked
 * and throws IllegalStateException if no listener is set. Any other position opens the privacy
 * policy URL from resources as a browsable view intent.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.rensavio.android.ddd.R;

import util.InputUtils;

public final class PrivacyLinkClickListener implements View.OnClickListener {
    public final int position;
    public final SignInPageFragment host;

    public PrivacyLinkClickListener(SignInPageFragment signInPageFragment, int position) {
        this.position = position;
        this.host = signInPageFragment;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        SignInPageFragment signInPageFragment = this.host;
        Intent intent = null;
        switch (position) {
            case 0:
                SignInPageFragment.SignInPageListener signInPageListener = signInPageFragment.listener;
                if (signInPageListener == null) {
                    throw new IllegalStateException("listener is not set");
                }
                signInPageListener.onSignInClicked();
                break;
            default:
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(signInPageFragment.getString(R.string.privacy_policy_url)));
                // The BROWSABLE category limits the resolve check and the launch to activities
                // that accept links opened from a browser.
                intent2.addCategory("android.intent.category.BROWSABLE");
                // intent stays null unless the check succeeds, so when nothing can handle the URL
                // the click is dropped without any message.
                if (InputUtils.canResolveIntent(signInPageFragment.requireContext(), intent2)) {
                    intent = intent2;
                }
                if (intent != null) {
                    signInPageFragment.startActivity(intent);
                    break;
                }
                break;
        }
    }
}
