/*
 * Reacts to Firebase messaging events by scheduling background work. Each received message and
 * each deleted-messages event queues a delayed shopping sync and a fetch of suggestion lists that
 * needs a network. A new token queues device registration instead. For a received message, the
 * transport keys are also removed from the data payload, the "dto" entry is parsed with Moshi into
 * a Notification, and the result is passed to NotificationHelper on an IO coroutine. The adapter
 * and the helper are created lazily on first use and then reused.
 */
package de.rensavio.android.ddd.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.Moshi
import de.rensavio.android.ddd.entity.Notification
import de.rensavio.android.ddd.work.FetchSuggestionListsWork
import de.rensavio.android.ddd.work.RegisterDeviceWork
import de.rensavio.android.ddd.work.SyncShoppingWork
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import util.enqueueUniqueWork
import helper.notification.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Firebase based remote messaging service.
 *
 * Receives data messages and notifications.
 */
class AppMessagingService : FirebaseMessagingService() {

    /**
     * The builder registers no custom adapters, so parsing a Notification uses only what Moshi
     * provides by default.
     */
    private val notificationAdapter by lazy {
        val moshi = Moshi.Builder().build()
        moshi.adapter(Notification::class.java)
    }

    private val repository by lazy { NotificationHelper(this) }

    /**
     * Called when pending messages were deleted; shopping and suggestion lists are synced again.
     */
    override fun onDeletedMessages() {
        SyncShoppingWork.enqueueDelayed(this)
        val workRequest = OneTimeWorkRequestBuilder<FetchSuggestionListsWork>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // This uses the same unique work name as onMessageReceived, so both paths address the same
        // unique work entry.
        enqueueUniqueWork(workRequest, this, "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
    }

    /**
     * New message received.
     *
     * @param remoteMessage The remote message.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        SyncShoppingWork.enqueueDelayed(this)
        val workRequest = OneTimeWorkRequestBuilder<FetchSuggestionListsWork>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        enqueueUniqueWork(workRequest, this, "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
        // Removes Firebase-internal keys so that only app data remains. For example,
        // {gcm.message_id, from, dto} leaves just dto.
        val data = remoteMessage.data.filterNot { (key, _) ->
            key.startsWith("google.") || key.startsWith("gcm.") || key == "from" || key == "message_type" || key == "collapse_key"
        }
        // Nothing is posted when the payload has no dto entry or when that entry parses to null.
        data.toMap()["dto"]?.let { notificationAdapter.fromJson(it) }?.let { notification ->
            GlobalScope.launch(Dispatchers.IO) {
                repository.onNewNotification(notification)
            }
        }
    }

    override fun onNewToken(token: String) {
        // Each refreshed token queues registration work that carries the new token.
        RegisterDeviceWork.Enqueuer.enqueue(this, token)
    }

}
