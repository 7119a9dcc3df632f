package app.ui

import app.api.Api
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.GoogleUser
import java.io.IOException

suspend fun handleGoogleSignInAccount(account: GoogleSignInAccount,
                                      activity: SignInActivity) {
    runCatching {
        // A null id throws inside runCatching, so no request is made and the generic error is
        // shown.
        val id = checkNotNull(account.r)
        { "Invalid ID for Google account" }
        Api.api.authenticateGoogle(
                androidx.lifecycle.k0_2.f("YOUR_API_USER",
                        "YOUR_API_PASSWORD"),
                GoogleUser(
                        id,
                        account.t, account.u))
    }.onSuccess {
        d5.b_2.o(activity).f {
            // The email is taken from the Google account before the user is passed on.
            it.email = account.t
            activity.onUserSaved(it)
        }
    }.onFailure {
        d5.b_2.o(activity).f {
            activity.showError(if (it is IOException) R.string.error_network
                else R.string.error_unexpected)
        }
    }
}
