/*
 * Unregisters a device token from the backend as background work. doWork builds a Basic auth
 * header from fixed credentials. It reads the token from input data under the same key string that
 * RegisterDeviceWork uses and sends it wrapped in a Device. Connection errors (IOException) and
 * 5xx responses lead to retry. Missing input, other HTTP errors and any other exception lead to
 * failure.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.api.Api
import de.rensavio.android.ddd.model.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * [CoroutineWorker] implementation that unregisters the device.
 */
class UnregisterDeviceWork(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val credentials: String = "demo-user"
        val password: String = "YOUR_API_PASSWORD"

        val key = Credentials.basic(credentials, password)

        val token = inputData.getString(EXTRA_TOKEN) ?: return Result.failure()

        val device = Device(token)

        return try {
            withContext(Dispatchers.IO) {
                val response: Response<*> = Api.api.unregisterDevice(key, device)
                // Turning a non-2xx response into an HttpException lets the status-code check
                // below choose between retry and failure.
                if (!response.isSuccessful) throw HttpException(response)
                Result.success()
            }
        } catch (exception: IOException) {
            Result.retry()
        } catch (e: HttpException) {
            if (e.code() >= 500) {
                Result.retry()
            } else {
                Result.failure()
            }
        } catch (throwable: Throwable) {
            Result.failure()
        }
    }

    companion object {
        private const val EXTRA_TOKEN = "de.rensavio.android.ddd.extra.TOKEN"
    }

}
