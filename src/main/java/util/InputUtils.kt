package util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers for what the user types: the search key stored as normalized_name.
 */
object InputUtils {

    /**
     * Lowercases and folds the German umlauts, as the app's old SQL sort did, so "Äpfel" sorts and
     * matches as "apfel".
     */
    @JvmStatic
    fun normalize(text: String): String = text.lowercase(Locale.ROOT)
        .replace('ä', 'a').replace('ö', 'o').replace('ü', 'u')

    /**
     * The device's ANDROID_ID: the user name of the list sync's Basic credentials and the
     * x-request-dev header. Empty when the system has none.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The signed-in user's e-mail address: the user name of the account's Basic credentials.
     */
    @JvmStatic
    fun getUserName(context: Context): String =
        AppPreferences.getPreferences(context).getString("email", null) ?: ""

    /**
     * An HTTP date (RFC 1123, GMT) as the Date and If-Modified-Since headers take it.
     */
    @JvmStatic
    fun formatDate(date: Date): String =
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(date)

    /**
     * Queues the request under a unique name; while one of that name is queued or running, the new
     * one is dropped.
     */
    @JvmStatic
    fun enqueueUniqueWork(request: OneTimeWorkRequest, context: Context, uniqueName: String) {
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueName, ExistingWorkPolicy.KEEP, request)
    }

    /** True when some activity can handle the intent. */
    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean =
        intent.resolveActivity(context.packageManager) != null
}

fun normalize(text: String): String = InputUtils.normalize(text)

fun enqueueUniqueWork(request: OneTimeWorkRequest, context: Context, uniqueName: String) =
    InputUtils.enqueueUniqueWork(request, context, uniqueName)
