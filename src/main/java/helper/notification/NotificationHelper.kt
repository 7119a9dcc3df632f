package helper.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.Lifecycle
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.Notification
import de.rensavio.android.ddd.receiver.NotificationReceiver
import d0.j
import d0.k_2
import d0.q_2
import d0.t_2

/**
 * Posts one notification per shopping list plus a summary under id 0. It keeps pending records in
 * notificationDao so that new items pile up until they are cancelled.
 */
class NotificationHelper(private val context: Context) {

    internal val notificationManager = q_2(context)
    internal val database by lazy { AppDatabase.getInstance() }
    internal val shoppingListDao by lazy { database.shoppingListDao() }
    val notificationDao by lazy { database.notificationDao() }


    suspend fun onNewNotification(notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. Creating a channel whose id already exists does not add a second
            // one.
            q_2(context).b_4.createNotificationChannel(
                NotificationChannel("other",
                    context.getText(R.string.notification_channel_other), NotificationManager.IMPORTANCE_HIGH)
            )
        }

        // While the app is resumed, nothing is posted or stored, so this notification's items are
        // dropped.
        if (App.processLifecycle.currentState == Lifecycle.State.RESUMED)
            return

        // A record with the same notificationId is merged: stored ["a","b"] (2) and incoming ["c"]
        // (1) become ["c","a","b"] with a count of 3. Otherwise the notification is inserted and
        // added.
        val shoppingLists = notificationDao.getAll().toMutableList()
        shoppingLists.find { notification.notificationId == it.notificationId }?.let {
            it.apply {
                notificationDao.update(apply {
                    newItems = notification.newItems + newItems
                    numNewItems += notification.numNewItems
                })
            }
        } ?: shoppingLists.add(notification.apply {
            id = notificationDao.insert(notification)
        })

        // Every stored record is posted again, not only the one that changed.
        sendNotifications(shoppingLists)
    }

    suspend fun sendNotification(notification: Notification) {
        // Nothing is posted when no list matches the hash.
        val shoppingList = AppDatabase.getInstance().shoppingListDao().findByHash(notification.hash) ?: return
        with(notification.notificationId) {
            // With zero new items, the notification shows only the generic text and gets no style
            // or number.
            if (notification.numNewItems == 0)
                // notificationId.hashCode() is both the notification id and the request code, so
                // each list's intents stay apart. FLAG_UPDATE_CURRENT refreshes the extras of an
                // earlier intent with the same code.
                with((hashCode())) {
                    val title = shoppingList.name
                    val text = context.getText(R.string.notification_content_text)
                    val intent = t_2(context).apply {
                        f(ItemsActivity.IntentFactory.createIntent(context, shoppingList.id))
                    }.g(this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val id = shoppingList.id
                    val deleteIntent = PendingIntent.getBroadcast(context, this,
                        Intent(context, NotificationReceiver::class.java).setAction(Intent.ACTION_DELETE)
                            .putExtra("de.rensavio.android.ddd.extra.ID", id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                    val builder = j(context, "other").apply {
                        q = e0.a_2.c_2.a(context, R.color.primary)
                        v.icon = R.drawable.ic_logo_24dp
                        e = j.b(title)
                        f = j.b(text)
                        g = intent
                        v.deleteIntent = deleteIntent
                        // auto-cancel and alert only once
                        c(16, true)
                        c(8, true)
                        m = "de.rensavio.android.ddd.SHOPPING_LIST"
                        t = 1
                    }

                    q_2(context).a(this, builder.a())
                }
            else with((hashCode())) {
                val title = shoppingList.name
                // Shows items in reverse stored order, separated by ", ".
                val text = notification.newItems.asReversed().joinToString()
                val bigText = context.resources.getQuantityString(R.plurals.notification_content_text_new_items,
                    notification.numNewItems, notification.numNewItems)
                val style = k_2().apply {
                    notification.newItems.asReversed().forEach { if (it != null) e.add(j.b(it)) }
                    b = j.b(title)
                    c = j.b(bigText)
                    d = true
                }
                val intent = t_2(context).apply {
                    f(ItemsActivity.IntentFactory.createIntent(context, shoppingList.id))
                }.g(this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val id = shoppingList.id
                val deleteIntent = PendingIntent.getBroadcast(context, this,
                    Intent(context, NotificationReceiver::class.java).setAction(Intent.ACTION_DELETE)
                        .putExtra("de.rensavio.android.ddd.extra.ID", id),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val builder = j(context, "other").apply {
                    q = e0.a_2.c_2.a(context, R.color.primary)
                    v.icon = R.drawable.ic_logo_24dp
                    e = j.b(title)
                    f = j.b(text)
                    e(style)
                    i = notification.numNewItems
                    g = intent
                    v.deleteIntent = deleteIntent
                    // auto-cancel and alert only once
                    c(16, true)
                    c(8, true)
                    m = "de.rensavio.android.ddd.SHOPPING_LIST"
                    t = 1
                }

                q_2(context).a(this, builder.a())
            }
        }
    }

    suspend fun sendNotifications(notifications: List<Notification>) {
        when {
            // An empty list posts nothing, not even the summary.
            notifications.isEmpty() -> return
            notifications.size == 1 -> sendNotification(notifications.first())
            else -> notifications.forEach {
                sendNotification(it)
            }
        }
        // The summary uses id 0. That is the id cancelCoroutine clears once no list has a
        // notification left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Group summary notification opening the lists screen
            val builder = j(context, "other").apply {
                q = e0.a_2.c_2.a(context, R.color.primary)
                v.icon = R.drawable.ic_logo_24dp
                f = j.b(context.getText(R.string.notification_content_text))
                g = t_2(context).apply {
                    f(Intent(context, ListsActivity::class.java))
                }.g(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                // auto-cancel and alert only once
                c(16, true)
                c(8, true)
                m = "de.rensavio.android.ddd.SHOPPING_LIST"
                n = true
            }

            q_2(context).a(0, builder.a())
        }
    }
}
