/*
 * Sends an email change request using basic credentials built from the stored user name and access
 * token. It then launches a success or an error coroutine, each run once the activity is started.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import app.api.Api
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ChangeEmailActivity
import de.rensavio.android.ddd.model.User
import java.io.IOException
import okhttp3.Credentials
import retrofit2.HttpException
import util.InputUtils

suspend fun ChangeEmailActivity.submitChangeEmail(email: String) {
    // Any failure becomes the error value instead of propagating, including a missing token or a
    // non-2xx response wrapped as HttpException.
    val error = try {
        val addr = InputUtils.getUserName(this)
        val token = AppPreferences.getAccessToken(applicationContext)
            ?: throw IllegalStateException("Invalid access token")

        val auth = Credentials.basic(addr, token)
        val user = User(email = email)
        val response = Api.api.changeEmail(auth, user)

        if (response.isSuccessful) null else HttpException(response)
    } catch (e: Throwable) {
        e
    }
    if (error == null) {
        lifecycleScope.launchWhenStarted { ChangeEmailSubmittedCoroutine(this@submitChangeEmail).run() }
    } else {
        val resId = when {
            error is IOException -> R.string.error_network
            // A 409 conflict maps to the sign-up error text. Other HTTP codes and non-network
            // failures fall to the unexpected-error text.
            error is HttpException && error.code() == 409 -> R.string.error_sign_up
            else -> R.string.error_unexpected
        }
        lifecycleScope.launchWhenStarted { ChangeEmailErrorCoroutine(this@submitChangeEmail, resId).run() }
    }
}
