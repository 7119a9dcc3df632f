package app.common

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import events.AppResetEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

/**
 * Resets the app: stops all background work, deletes every list, suggestion and notification,
 * clears the settings and the account, then posts an AppResetEvent, on which the app restarts and
 * unregisters this device. accessRevoked tells the restarted app that the server revoked access.
 */
class AppBackgroundTask(private val app: App, private val accessRevoked: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        WorkManager.getInstance(app).cancelAllWork()
        NotificationManagerCompat.from(app).cancelAll()
        AppDatabase.getInstance().clearAllTables()
        AppPreferences.getPreferences(app).edit().clear().commit()
        EventBus.getDefault().post(AppResetEvent(true, accessRevoked))
    }
}
