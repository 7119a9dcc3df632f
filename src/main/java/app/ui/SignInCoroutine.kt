/*
 * Performs the email sign-in request and routes its outcome back to the activity. runCatching
 * catches any exception from hashing or the API call; success builds a User and finishes sign-in,
 * failure maps the exception to a message resource, and both UI steps go through launchWhenStarted
 * so they wait until the activity is started.
 */
package app.ui

import app.api.Api
import com.google.common.base.Charsets
import com.google.common.hash.Hashing
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.EmailSignInActivity
import de.rensavio.android.ddd.model.User
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import okhttp3.Credentials
import retrofit2.HttpException

internal suspend fun signInCoroutine(password: String, email: String, activity: EmailSignInActivity) {
    runCatching {
        // The password is sent as the hex SHA-1 digest of its UTF-8 bytes.
        val passwordString = Hashing.sha1().hashString(password, Charsets.UTF_8).toString()
        // Credentials for the login request, built from the lower-cased email and the hashed password
        val credentials = Credentials.basic(email.lowercase(), passwordString)
        Api.api.login(credentials)
    }.onSuccess { user ->
        val signedInUser = User(user.accessToken, email, user.password)
        activity.lifecycleScope.launchWhenStarted {
            finishSignedIn(activity, signedInUser)
        }
    }.onFailure { throwable ->
        val messageResId = when {
            throwable is IOException -> R.string.error_network
            throwable is HttpException && throwable.code() == 403 -> R.string.error_sign_in
            else -> R.string.error_unexpected
        }
        activity.lifecycleScope.launchWhenStarted {
            showSignInError(activity, messageResId)
        }
    }
}
