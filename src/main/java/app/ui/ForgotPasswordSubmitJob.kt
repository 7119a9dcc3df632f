/*
 * Posts a forgot-password request for the email with basic authorization. Once the activity is
 * started, it runs SubmittedContinuation on success or OnErrorContinuation with a message chosen
 * from the failure.
 */
package app.ui

import androidx.lifecycle.lifecycleScope
import app.api.Api
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import de.rensavio.android.ddd.model.User
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import okhttp3.Credentials
import retrofit2.HttpException

class ForgotPasswordSubmitJob(private val email: String, private val activity: ForgotPasswordActivity) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Both thrown network errors and non-2xx responses, which are rethrown as HttpException,
		// end up as a failed result.
		val result = runCatching {
			val authorization = Credentials.basic("YOUR_API_USER", "YOUR_API_PASSWORD")
			val response = Api.api.forgotPassword(authorization, User(email = email))
			if (!response.isSuccessful) {
				throw HttpException(response)
			}
		}

		if (result.isSuccess) {
			activity.lifecycleScope.launchWhenStarted(SubmittedContinuation(activity))
		}

		result.exceptionOrNull()?.let { throwable ->
			val error = when {
				throwable is IOException -> R.string.error_network
				throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND ->
					R.string.error_forgot_password
				else -> R.string.error_unexpected
			}

			activity.lifecycleScope.launchWhenStarted(OnErrorContinuation(activity, error))
		}
	}

}
