/*
 * Signs a Google account in against the backend API by sending its id, e-mail and name, then hands
 * the returned user, or an error message, to SignInActivity once it is started.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import app.api.Api
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.GoogleUser
import java.io.IOException
import okhttp3.Credentials

suspend fun handleGoogleSignInAccount(account: GoogleSignInAccount,
                                      activity: SignInActivity) {
    runCatching {
        // A null account id throws here, so the failure branch shows error_unexpected.
        val id = checkNotNull(account.id)
        { "Invalid ID for Google account" }
        Api.api.authenticateGoogle(
                Credentials.basic("YOUR_API_USER",
                        "YOUR_API_PASSWORD"),
                GoogleUser(
                        id,
                        account.email, account.displayName))
    }.onSuccess {
        activity.lifecycleScope.launchWhenStarted {
            // The e-mail from the Google account is written onto the returned user before it is
            // passed on.
            it.email = account.email
            activity.onUserSaved(it)
        }
    }.onFailure {
        activity.lifecycleScope.launchWhenStarted {
            activity.showError(if (it is IOException) R.string.error_network
                else R.string.error_unexpected)
        }
    }
}
