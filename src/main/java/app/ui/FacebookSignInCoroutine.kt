/*
 * Signs a Facebook user in against the app API and returns the outcome to SignInActivity. run
 * wraps the authenticateFacebook call in runCatching and then queues either a save step or an
 * error step with launchWhenStarted, so UI work waits until the activity is started. The error
 * step maps IOException to the network message and any other failure to the unexpected-error
 * message.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import app.api.Api
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.FacebookUser
import de.rensavio.android.ddd.model.User
import java.io.IOException
import okhttp3.Credentials

internal class FacebookSignInCoroutine(
    private val facebookId: String,
    private val email: String,
    private val name: String,
    private val activity: SignInActivity
) {

    suspend fun run() {
        runCatching {
            // Credentials of the API client
            val authorization = Credentials.basic("appuser", "API_SECRET")
            val facebookUser = FacebookUser(facebookId, email, name)
            Api.api.authenticateFacebook(authorization, facebookUser)
        }.onSuccess { user ->
            activity.lifecycleScope.launchWhenStarted {
                FacebookUserSaveCoroutine(activity, user, email).run()
            }
        }.onFailure { error ->
            activity.lifecycleScope.launchWhenStarted {
                SignInErrorCoroutine(activity, error).run()
            }
        }
    }

    private class SignInErrorCoroutine(
        private val activity: SignInActivity,
        private val error: Throwable
    ) {
        fun run() {
            val messageResId = if (error is IOException) R.string.error_network
            else R.string.error_unexpected
            activity.showError(messageResId)
        }
    }

    private class FacebookUserSaveCoroutine(
        private val activity: SignInActivity,
        private val user: User,
        private val email: String
    ) {
        fun run() {
            // The email passed to the sign-in replaces whatever email the API returned before the
            // user is handed on.
            user.email = email
            activity.onUserUpdated(user)
        }
    }
}
