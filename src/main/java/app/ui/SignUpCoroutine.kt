/*
 * Creates an account and routes the outcome back to EmailSignUpActivity. The request uses basic
 * auth with fixed client credentials and a User holding the lower-cased email and the SHA-1 hex
 * password. Success hands a User to signedInCoroutine2 and failure goes to showSignUpErrorJob,
 * both waiting until the activity is started.
 */
package app.ui

import app.api.Api
import com.google.common.base.Charsets
import com.google.common.hash.Hashing
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.EmailSignUpActivity
import de.rensavio.android.ddd.model.User
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import okhttp3.Credentials
import retrofit2.HttpException

internal suspend fun signUpCoroutine(password: String, email: String, activity: EmailSignUpActivity) {
    runCatching {
        val passwordString = Hashing.sha1().hashString(password, Charsets.UTF_8).toString()
        // Client credentials for the sign-up request
        val credentials = Credentials.basic("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
        val user = User(
            email = email.lowercase(),
            password = passwordString
        )
        Api.api.createUser(credentials, user)
    }.onSuccess { signedInUser ->
        val signedInUser2 = User(signedInUser.accessToken, email, signedInUser.password)
        activity.lifecycleScope.launchWhenStarted {
            signedInCoroutine2(activity, signedInUser2)
        }
    }.onFailure { throwable ->
        val messageResId = when {
            throwable is IOException -> R.string.error_network
            throwable is HttpException && throwable.code() == 409 -> R.string.error_sign_up
            else -> R.string.error_unexpected
        }
        activity.lifecycleScope.launchWhenStarted {
            showSignUpErrorJob(activity, messageResId)
        }
    }
}
