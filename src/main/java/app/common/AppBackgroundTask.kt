/*
 * A suspend function object that resets the app in a fixed order. Scheduled work and shown
 * notifications are cancelled first, then the tables are emptied and reseeded. The settings are
 * cleared after that, and the reset event is posted last, once all local state is gone.
 */
package app.common

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.database.AppDatabaseInitializer
import events.AppResetEvent
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

/**
 * Resets the app: stops all background work, deletes every list, suggestion and notification
 * (leaving what a fresh install starts with), clears the settings and the account, then posts an
 * AppResetEvent, on which the app restarts and unregisters this device. accessRevoked tells the
 * restarted app that the server revoked access.
 */
class AppBackgroundTask(private val app: App, private val accessRevoked: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Work is cancelled before any data is removed, so nothing stays scheduled against the old
        // content.
        WorkManager.getInstance(app).cancelAllWork()
        NotificationManagerCompat.from(app).cancelAll()
        AppDatabase.getInstance().clearAllTables()
        // Back to a fresh install's content (the local prime suggestion list)
        AppDatabaseInitializer().initialize()
        // commit() is synchronous, so the cleared settings are written before the event goes out.
        AppPreferences.getPreferences(app).edit().clear().commit()
        EventBus.getDefault().post(AppResetEvent(true, accessRevoked))
    }
}
