/*
 * Periodically queues sync work for a logged-in user. When online, it schedules a delayed shopping
 * sync and a push of local suggestions. In every logged-in run it queues a fetch of suggestion
 * lists. Both one-time requests need a connected network and go under fixed unique names through
 * enqueueUniqueWork. The worker itself always returns success, so scheduling never retries.
 */
package de.rensavio.android.ddd.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import app.quantity.parsing.AppPreferences
import util.enqueueUniqueWork

class PeriodicWork(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // A logged-out user gets nothing queued, and the run still succeeds.
        if (AppPreferences.isLoggedIn(applicationContext)) {
            // Upload changes, if any.
            if (AppPreferences.isOnline(applicationContext)) {
                SyncShoppingWork.enqueueDelayed(
                    context = applicationContext
                )
                // The push is only queued when the online preference is set.
                val pushRequest = OneTimeWorkRequestBuilder<PushSuggestionsWork>()
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    ).build()
                enqueueUniqueWork(
                    request = pushRequest,
                    context = applicationContext,
                    uniqueName = "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"
                )
            }
            // The fetch is queued even when the online preference is off; its CONNECTED constraint
            // holds it back until a network is available.
            val fetchRequest = OneTimeWorkRequestBuilder<FetchSuggestionListsWork>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            enqueueUniqueWork(
                request = fetchRequest,
                context = applicationContext,
                uniqueName = "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS"
            )
        }
        return Result.success()
    }
}
