/*
 * Turns stored per-list notification records into posted Android notifications. onNewNotification
 * merges an incoming record into the stored ones or inserts it. Unless the app process is in the
 * foreground, it then reposts all of them through sendNotifications, which posts one notification
 * per record via sendNotification and then a group summary with id 0. Each child uses the hash
 * code of its notificationId as its notification id and as its PendingIntent request codes, and
 * cancelCoroutine cancels by that same hash and by 0.
 */
package helper.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.Notification
import de.rensavio.android.ddd.receiver.NotificationReceiver

class NotificationHelper(private val context: Context) {

    /**
     * Exposed to the cancel extension functions, which cancel by the ids posted here.
     */
    internal val notificationManager = NotificationManagerCompat.from(context)
    /**
     * Lazy, so the database singleton is only fetched once a DAO is first needed.
     */
    internal val database by lazy { AppDatabase.getInstance() }
    internal val shoppingListDao by lazy { database.shoppingListDao() }
    val notificationDao by lazy { database.notificationDao() }


    /**
     * Stores an incoming record and reposts all stored ones; while the app is in the foreground it
     * only sets up the channel.
     */
    suspend fun onNewNotification(notification: Notification) {
        // Channels exist only from API 26, and the id "other" must match the one passed to every
        // builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat.from(context).createNotificationChannel(
                NotificationChannel("other",
                    context.getText(R.string.notification_channel_other), NotificationManager.IMPORTANCE_HIGH)
            )
        }

        // While the process is resumed, the incoming record is dropped rather than stored, so
        // nothing is kept to merge later.
        if (App.processLifecycle.currentState == Lifecycle.State.RESUMED)
            return

        // Holds all stored records and is mutable so a newly inserted record can join the list
        // that gets reposted.
        val shoppingLists = notificationDao.getAll().toMutableList()
        shoppingLists.find { notification.notificationId == it.notificationId }?.let {
            it.apply {
                // Merges into the stored record with the same notificationId: incoming items go
                // first and counts add, e.g. stored [a] with 1 plus incoming [b] with 2 gives [b,
                // a] with 3.
                notificationDao.update(apply {
                    newItems = notification.newItems + newItems
                    numNewItems += notification.numNewItems
                })
            }
        } ?: shoppingLists.add(notification.apply {
            // No stored record matched, so the incoming one is inserted, its generated row id is
            // copied back, and it is appended.
            id = notificationDao.insert(notification)
        })

        // Reposts every stored record, not only the changed one; setOnlyAlertOnce keeps already
        // shown ones from alerting again.
        sendNotifications(shoppingLists)
    }

    /**
     * Posts one notification for the shopping list whose hash matches the record, or nothing if no
     * list matches.
     */
    suspend fun sendNotification(notification: Notification) {
        val shoppingList = AppDatabase.getInstance().shoppingListDao().findByHash(notification.hash) ?: return
        // Inside this block hashCode() is the notificationId's hash, which serves as the
        // notification id and request code so each list's PendingIntents stay distinct under
        // FLAG_UPDATE_CURRENT.
        with(notification.notificationId) {
            // A zero count gets a plain notification with generic text; otherwise the inbox style
            // below lists the items.
            if (notification.numNewItems == 0)
                with((hashCode())) {
                    val title = shoppingList.name
                    val text = context.getText(R.string.notification_content_text)
                    val intent = TaskStackBuilder.create(context).apply {
                        addNextIntentWithParentStack(ItemsActivity.IntentFactory.createIntent(context, shoppingList.id))
                    }.getPendingIntent(this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val id = shoppingList.id
                    // Dismissing the notification broadcasts ACTION_DELETE with the shopping list
                    // id to NotificationReceiver.
                    val deleteIntent = PendingIntent.getBroadcast(context, this,
                        Intent(context, NotificationReceiver::class.java).setAction(Intent.ACTION_DELETE)
                            .putExtra("de.rensavio.android.ddd.extra.ID", id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                    val builder = NotificationCompat.Builder(context, "other").apply {
                        setColor(ContextCompat.getColor(context, R.color.primary))
                        setSmallIcon(R.drawable.ic_logo_24dp)
                        setContentTitle(title)
                        setContentText(text)
                        setContentIntent(intent)
                        setDeleteIntent(deleteIntent)
                        // auto-cancel and alert only once
                        setAutoCancel(true)
                        setOnlyAlertOnce(true)
                        setGroup("de.rensavio.android.ddd.SHOPPING_LIST")
                        // Children stay silent so that only the group summary alerts.
                        setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    }

                    NotificationManagerCompat.from(context).notify(this, builder.build())
                }
            else with((hashCode())) {
                val title = shoppingList.name
                // Items are kept newest first, so reversing shows them oldest first, e.g. [c, b,
                // a] becomes "a, b, c" with the default separator.
                val text = notification.newItems.asReversed().joinToString()
                // The count both selects the plural form and fills its format argument.
                val bigText = context.resources.getQuantityString(R.plurals.notification_content_text_new_items,
                    notification.numNewItems, notification.numNewItems)
                // also, not apply: a Style has a member apply() that would take the lambda
                val style = NotificationCompat.InboxStyle().also { inbox ->
                    notification.newItems.asReversed().forEach { if (it != null) inbox.addLine(it) }
                    inbox.setBigContentTitle(title)
                    inbox.setSummaryText(bigText)
                }
                val intent = TaskStackBuilder.create(context).apply {
                    addNextIntentWithParentStack(ItemsActivity.IntentFactory.createIntent(context, shoppingList.id))
                }.getPendingIntent(this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val id = shoppingList.id
                val deleteIntent = PendingIntent.getBroadcast(context, this,
                    Intent(context, NotificationReceiver::class.java).setAction(Intent.ACTION_DELETE)
                        .putExtra("de.rensavio.android.ddd.extra.ID", id),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val builder = NotificationCompat.Builder(context, "other").apply {
                    setColor(ContextCompat.getColor(context, R.color.primary))
                    setSmallIcon(R.drawable.ic_logo_24dp)
                    setContentTitle(title)
                    setContentText(text)
                    setStyle(style)
                    // Shows the new item count as the notification's number.
                    setNumber(notification.numNewItems)
                    setContentIntent(intent)
                    setDeleteIntent(deleteIntent)
                    // auto-cancel and alert only once
                    setAutoCancel(true)
                    setOnlyAlertOnce(true)
                    setGroup("de.rensavio.android.ddd.SHOPPING_LIST")
                    setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                }

                NotificationManagerCompat.from(context).notify(this, builder.build())
            }
        }
    }

    /**
     * Posts each record's notification, then the group summary; an empty list posts nothing, not
     * even the summary.
     */
    suspend fun sendNotifications(notifications: List<Notification>) {
        when {
            notifications.isEmpty() -> return
            notifications.size == 1 -> sendNotification(notifications.first())
            else -> notifications.forEach {
                sendNotification(it)
            }
        }
        // The summary is only posted from API 24 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Group summary notification opening the lists screen
            val builder = NotificationCompat.Builder(context, "other").apply {
                setColor(ContextCompat.getColor(context, R.color.primary))
                setSmallIcon(R.drawable.ic_logo_24dp)
                setContentText(context.getText(R.string.notification_content_text))
                setContentIntent(TaskStackBuilder.create(context).apply {
                    addNextIntentWithParentStack(Intent(context, ListsActivity::class.java))
                }.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                // auto-cancel and alert only once
                setAutoCancel(true)
                setOnlyAlertOnce(true)
                setGroup("de.rensavio.android.ddd.SHOPPING_LIST")
                setGroupSummary(true)
            }

            // Id 0 is the summary id that cancelCoroutine removes once no other list has a
            // notification.
            NotificationManagerCompat.from(context).notify(0, builder.build())
        }
    }
}
