/*
 * Clears the local account in three steps, in this order: the settings, then all database tables,
 * then the reset event, which is posted only once both stores are empty.
 */
package app.common

import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import events.AppResetEvent
import org.greenrobot.eventbus.EventBus

object AccountService {

  /**
   * Signs the user out as the old sync screen did on a 403: every setting and every stored row is
   * dropped, then AppResetEvent restarts the app at HomeActivity, which unregisters the device and,
   * when [forced], tells the user that the access was revoked. Runs off the main thread.
   */
  fun logout(app: App, forced: Boolean) {
    // commit() writes synchronously, unlike apply(), so the cleared settings are on disk before
    // the tables are touched.
    AppPreferences.getPreferences(app).edit().clear().commit()
    AppDatabase.getInstance().clearAllTables()
    EventBus.getDefault().post(AppResetEvent(true, forced))
  }
}
