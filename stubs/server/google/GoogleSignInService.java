/*
 * Stand-in for Google's sign-in service (the account picker of Play services behind the sign-in
 * SDK's SignInHubActivity), which can't be reached here. Given the sign-in intent that the app's
 * GoogleSignInClient (play-services-auth 20.7.0) started and the Google account the user picks, it
 * answers as the service does: the result intent with the signed-in account, holding the scopes
 * the app asked for (the e-mail address only when asked), or a cancelled sign-in.
 */
package google;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInService {
    private static final String HUB = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    private GoogleSignInService() {
    }

    /** The result intent for the user signing in with the account (id, address, name). */
    public static Intent signIn(Intent signInIntent, String id, String email, String name) {
        GoogleSignInOptions options = options(signInIntent);
        Set<Scope> granted = new HashSet<>(options.getScopes());
        boolean emailGranted = granted.contains(new Scope("email"));
        long expires = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, null, emailGranted ? email : null, name, null,
                null, null, expires, id, granted);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** The result intent for the user closing the account picker. */
    public static Intent cancel(Intent signInIntent) {
        options(signInIntent);
        return new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
    }

    private static GoogleSignInOptions options(Intent signInIntent) {
        if (signInIntent.getComponent() == null || !HUB.equals(signInIntent.getComponent().getClassName())) {
            throw new IllegalArgumentException("not a Google sign-in intent: " + signInIntent);
        }
        Bundle config = signInIntent.getBundleExtra("config");
        config.setClassLoader(SignInConfiguration.class.getClassLoader());
        return ((SignInConfiguration) config.getParcelable("config")).zba();
    }
}
