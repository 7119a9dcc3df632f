/*
 * Drives FCM messages end to end: deliver passes an intent through Firebase's broadcast processor,
 * finds the service start it asks for, and runs AppMessagingService until the service stops
 * itself. Tests then read the posted notifications from the shadow NotificationManager and the
 * stored rows from the notification DAO. posted and stored re-read on every access, so app.waitFor
 * can poll them. Notifications are cleared by firing their content and delete intents. Sync and
 * suggestion-fetch jobs are checked by their unique work names in WorkManager.
 */
package push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import com.google.firebase.messaging.FcmBroadcastProcessor
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.service.AppMessagingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** Push messages and the notifications they post: stored, dismissed, cancelled by opening the list. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val app = AppRule()
    /**
     * Getters, not stored values: every read of db, posted or stored fetches current state.
     */
    private val db get() = AppDatabase.getInstance()
    private val posted get() = shadowOf(app.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private val stored get() = runBlocking { db.notificationDao().getAll() }

    /** The user has let the app post notifications (else the lists screen asks first). */
    @Before
    fun allowNotifications() = shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Blocks on the future and returns the work records under the given unique name.
     */
    private fun queued(name: String) = WorkManager.getInstance(app.app).getWorkInfosForUniqueWork("de.rensavio.android.ddd.work.$name").get()

    /**
     * insertList returns the new id, which is set on the entity so the message can carry it.
     */
    private fun createList(name: String) = runBlocking { ShoppingList(name = name).also { it.id = db.shoppingListDao().insertList(it) } }

    /**
     * Google Play services' side: an FCM message reaches the app's process, where Firebase's own
     * broadcast processor hands it to the messaging service that the manifest names, and Android
     * starts that service.
     */
    private fun deliver(message: Intent) {
        // process returns a Task; the hand-over is done once the task completes.
        val task = FcmBroadcastProcessor(app.app).process(message.addFlags(Intent.FLAG_RECEIVER_FOREGROUND))
        app.waitFor("message handed over") { task.isComplete }
        // generateSequence ends at the first null; other started services are skipped, and first()
        // throws if the messaging service was never started.
        val started = generateSequence { shadowOf(app.app).nextStartedService }
            .first { it.component?.className == AppMessagingService::class.java.name }
        // Runs the service's create and start on the test thread; handling is done once it stops
        // itself.
        val service = Robolectric.buildService(AppMessagingService::class.java, started).create().startCommand(0, 1)
        app.waitFor("message handled") { shadowOf(service.get()).isStoppedBySelf }
    }

    /** An FCM data message; Firebase drops an id it has seen before, so each gets its own. */
    private fun message(list: ShoppingList? = null, vararg items: String) = Intent("com.google.android.c2dm.intent.RECEIVE")
        .putExtra("from", "1234567890").putExtra("google.message_id", UUID.randomUUID().toString()).apply {
            // numNewItems is the count of names passed; "Eggs", "Butter" gives numNewItems 2 and
            // newItems ["Eggs","Butter"].
            if (list != null) putExtra("dto", """{"id":${list.id},"hash":"${list.hash}","name":"${list.name}","numNewItems":${items.size},""" +
                """"newItems":[${items.joinToString { "\"$it\"" }}],"deviceNickname":"Tablet"}""")
        }

    /**
     * single() throws unless exactly one notification has the list's name as its title.
     */
    private fun notificationOf(list: ShoppingList) = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == list.name }

    @Test
    fun aPushMessagePostsAndStoresTheListsNotificationAndOpeningTheListCancelsIt() {
        val list = createList("Market")
        deliver(message(list, "Eggs", "Butter"))
        // Two notifications: the list's own and the group summary.
        app.waitFor("notification posted") { posted.size == 2 }

        assertTrue(queued("SYNC_SHOPPING").isNotEmpty() && queued("FETCH_SUGGESTION_LISTS").isNotEmpty())
        val notification = notificationOf(list)
        // The item names are sorted: sent as Eggs, Butter, they are shown as "Butter, Eggs".
        assertEquals("Butter, Eggs", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification's number is the message's numNewItems.
        assertEquals(2, notification.number)
        assertTrue(posted.any { NotificationCompat.isGroupSummary(it) })
        assertEquals(listOf("Market" to 2), stored.map { it.name to it.numNewItems })

        // The content intent opens the items screen, and opening it clears both the notification
        // and the stored row.
        notification.contentIntent.send()
        val opened = app.launch(shadowOf(app.app).nextStartedActivity)
        assertEquals(ItemsActivity::class.java, opened.javaClass)
        app.waitFor("notifications cancelled") { posted.isEmpty() && stored.isEmpty() }
    }

    @Test
    fun dismissingANotificationRemovesItAndTheSummaryGoesWithTheLast() {
        val market = createList("Market")
        val pharmacy = createList("Pharmacy")
        deliver(message(market, "Eggs"))
        deliver(message(pharmacy))
        // Three notifications: one for each list, plus the summary.
        app.waitFor("notifications posted") { posted.size == 3 }
        // A message without new items shows the generic text.
        assertEquals(app.app.getString(R.string.notification_content_text), notificationOf(pharmacy).extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Firing the delete intent acts as a user dismissal: Market's notification and row go, and
        // the summary stays while Pharmacy remains.
        notificationOf(market).deleteIntent.send()
        app.waitFor("dismissed") { posted.size == 2 }
        assertEquals(listOf("Pharmacy"), stored.map { it.name })
        assertTrue(posted.any { NotificationCompat.isGroupSummary(it) })

        // When the last list notification goes, the summary goes with it.
        notificationOf(pharmacy).deleteIntent.send()
        app.waitFor("all dismissed") { posted.isEmpty() && stored.isEmpty() }
    }

    @Test
    fun messagesForOneListAddUpAndTheSummaryOpensTheListsWhichCancelAll() {
        val market = createList("Market")
        val pharmacy = createList("Pharmacy")
        // The service stores each message in the background: one at a time, as they come apart.
        deliver(message(market, "Eggs"))
        deliver(message(pharmacy, "Plaster"))
        app.waitFor("two stored") { stored.size == 2 }
        deliver(message(market, "Tea", "Milk"))
        // Market's counts add up: 1 from the first message plus 2 now gives 3.
        app.waitFor("notifications posted") { posted.any { it.number == 3 } }

        // The new names merge with the earlier ones, sorted: Eggs, Milk, Tea.
        assertEquals("Eggs, Milk, Tea", notificationOf(market).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("Market" to 3, "Pharmacy" to 1), stored.map { it.name to it.numNewItems }.sortedBy { it.first })

        // The summary opens the lists screen, which clears every notification and stored row.
        posted.single { NotificationCompat.isGroupSummary(it) }.contentIntent.send()
        assertEquals(ListsActivity::class.java, app.launch(shadowOf(app.app).nextStartedActivity).javaClass)
        app.waitFor("all cancelled") { posted.isEmpty() && stored.isEmpty() }
    }

    @Test
    fun whileTheAppIsOnScreenAMessageOnlySyncs() {
        val list = createList("Market")
        // Puts an activity on screen before the message arrives.
        app.start()
        deliver(message(list, "Eggs"))
        assertTrue(queued("SYNC_SHOPPING").isNotEmpty())
        // Once a notification channel exists, the service has run. It then gets 300 ms and an idle
        // before the checks that nothing was posted or stored.
        app.waitFor("message handled") { shadowOf(app.app.getSystemService(NotificationManager::class.java)).notificationChannels.isNotEmpty() }
        Thread.sleep(300)
        app.idle()
        assertEquals(0, posted.size)
        assertTrue(stored.isEmpty())
    }

    @Test
    fun deletedMessagesAndAMessageWithoutAListQueueTheSyncAndTheSuggestionFetch() {
        // A deleted-messages notice carries no list.
        deliver(message().putExtra("message_type", "deleted_messages"))
        assertTrue(queued("SYNC_SHOPPING").isNotEmpty() && queued("FETCH_SUGGESTION_LISTS").isNotEmpty())
        // Cancelling and pruning removes the work records, so the next check sees only newly
        // queued work.
        WorkManager.getInstance(app.app).cancelAllWork().result.get()
        WorkManager.getInstance(app.app).pruneWork().result.get()

        // A message without a dto queues the same two jobs and posts nothing.
        deliver(message())
        assertTrue(queued("SYNC_SHOPPING").isNotEmpty() && queued("FETCH_SUGGESTION_LISTS").isNotEmpty())
        assertEquals(0, posted.size)
    }

    @Test
    fun aNewTokenRegistersTheDeviceWithTheServer() {
        // Signed in: an account on the sync server, its session stored as sign-in stores it.
        val connection = URL(AppRule.server.baseUrl() + "sync/user/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"email":"ann@example.org","password":"secret1"}""".toByteArray()) }
        val token = Regex("\"accessToken\":\"([^\"]+)\"").find(connection.inputStream.bufferedReader().readText())!!.groupValues[1]
        AppPreferences.setAccessToken(app.app, token)
        AppPreferences.setEmail(app.app, "ann@example.org")

        // A NEW_TOKEN intent carries the new FCM token to the service.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"))
        app.awaitWork("de.rensavio.android.ddd.work.REGISTER_DEVICE")
        // Exactly one registration job was queued, and it succeeded.
        assertEquals(WorkInfo.State.SUCCEEDED, queued("REGISTER_DEVICE").single().state)
    }
}
