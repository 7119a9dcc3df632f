/*
 * Forwards a sign-in page click to the SignInPageFragment's listener: position 0 calls
 * onFacebookClicked, and any other position calls onSignUpClicked. The listener must be set on the
 * fragment before the click, or an IllegalStateException is thrown.
 */
package app.onboarding;

import android.view.View;

public final class PreviousNextClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; only 0 is matched, so every other value leads to sign-up.
     */
    public final int position;
    public final SignInPageFragment host;

    public PreviousNextClickListener(SignInPageFragment signInPageFragment, int position) {
        this.position = position;
        this.host = signInPageFragment;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        SignInPageFragment signInPageFragment = this.host;
        switch (position) {
            case 0:
                SignInPageFragment.SignInPageListener signInPageListener = signInPageFragment.listener;
                if (signInPageListener == null) {
                    throw new IllegalStateException("listener is not set");
                }
                signInPageListener.onFacebookClicked();
                break;
            default:
                SignInPageFragment.SignInPageListener signInPageListener2 = signInPageFragment.listener;
                if (signInPageListener2 == null) {
                    throw new IllegalStateException("listener is not set");
                }
                signInPageListener2.onSignUpClicked();
                break;
        }
    }
}
