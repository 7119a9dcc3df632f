/*
 * Handles a broadcast by cancelling notifications through NotificationHelper on a background
 * coroutine. If the intent has the ID extra, only that one notification is cancelled; otherwise
 * all of them are.
 */
package de.rensavio.android.ddd.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import helper.notification.NotificationHelper
import helper.notification.cancelAllCoroutine
import helper.notification.cancelCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives notification broadcasts and passes them on to the [NotificationHelper].
 */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The coroutine is launched on GlobalScope, so onReceive returns at once and the cancel
        // work is not bound to the receiver's lifetime.
        GlobalScope.launch(Dispatchers.Default) {
            // This is the same extra key that the widget rows put into their click fill-in
            // intents.
            if (intent.hasExtra("de.rensavio.android.ddd.extra.ID")) {
                val repository = NotificationHelper(context)
                val id = intent.getLongExtra("de.rensavio.android.ddd.extra.ID", 0)
                withContext(Dispatchers.IO) { repository.cancelCoroutine(id) }
            } else {
                val repository = NotificationHelper(context)
                withContext(Dispatchers.Default) { repository.cancelAllCoroutine() }
            }
        }
    }

}
