package app.ui

import androidx.lifecycle.k0_2
import app.api.Api
import app.lifecycle.LifecycleScopes
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import de.rensavio.android.ddd.model.User
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class ForgotPasswordSubmitJob(private val email: String, private val activity: ForgotPasswordActivity) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Failures, including the HttpException thrown below, end up in result rather than
		// propagating.
		val result = runCatching {
			val authorization = k0_2.f("YOUR_API_USER", "YOUR_API_PASSWORD")
			val response = Api.api.forgotPassword(authorization, User(email = email))
			if (!response.isSuccessful) {
				throw HttpException(response)
			}
		}

		if (result.isSuccess) {
			// Only one continuation runs: success or error.
			LifecycleScopes.lifecycleScope(activity).runIn(SubmittedContinuation(activity))
		}

		result.exceptionOrNull()?.let { throwable ->
			val error = when {
				throwable is IOException -> R.string.error_network
				// Only 404 gets the forgot-password message; every other HTTP code falls through
				// to the unexpected error.
				throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND ->
					R.string.error_forgot_password
				else -> R.string.error_unexpected
			}

			LifecycleScopes.lifecycleScope(activity).runIn(OnErrorContinuation(activity, error))
		}
	}

}
