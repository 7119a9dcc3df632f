/*
 * Registers this device's token with the backend as background work. Enqueuer builds a one-time
 * request that waits for a network connection. It stores the token in the request's input data and
 * hands the request to InputUtils under a fixed unique name. When the work runs, doWork combines
 * the stored user name and access token into a Basic auth header and sends the token wrapped in a
 * Device. It then maps the outcome onto a WorkManager result: success, retry or failure.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.api.Api
import app.quantity.parsing.AppPreferences
import util.InputUtils
import de.rensavio.android.ddd.model.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * [CoroutineWorker] implementation that registers the device.
 */
class RegisterDeviceWork(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {

    object Enqueuer {
        fun enqueue(context: Context, token: String) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val work = OneTimeWorkRequestBuilder<RegisterDeviceWork>()
                    .setConstraints(constraints)
                    .setInputData(workDataOf(
                            RegisterDeviceWork.EXTRA_TOKEN to token
                    ))
                    .build()

            InputUtils.enqueueUniqueWork(work, context, "de.rensavio.android.ddd.work.REGISTER_DEVICE")
        }
    }

    override suspend fun doWork(): Result {
        val credentials: String = InputUtils.getUserName(applicationContext)

        // Without a stored access token no request is made, and the work ends as failure rather
        // than retry.
        val token = AppPreferences.getAccessToken(applicationContext) ?: return Result.failure()

        val key = Credentials.basic(credentials, token)

        // The token is read back under the same key Enqueuer wrote it with; if it is absent, the
        // work also fails.
        val intentToken = inputData.getString(EXTRA_TOKEN) ?: return Result.failure()

        val device = Device(intentToken)

        return try {
            withContext(Dispatchers.IO) {
                val response: Response<*> = Api.api.registerDevice(key, device)
                // A non-2xx response is turned into an HttpException so the catch blocks below can
                // sort it by status code.
                if (!response.isSuccessful) throw HttpException(response)
                Result.success()
            }
        } catch (e: IOException) {
            Result.retry()
        } catch (e: HttpException) {
                // Server errors such as 503 are retried, while client errors such as 404 end the
                // work as failure.
                if (e.code() >= 500) {
                    Result.retry()
                } else {
                    Result.failure()
                }
        } catch (throwable: Throwable) {
            // Any other exception ends the work as failure without retry.
            Result.failure()
        }
    }

    companion object {
        private const val EXTRA_TOKEN = "de.rensavio.android.ddd.extra.TOKEN"
    }

}
