/*
 * Serves as a coroutine completion handler that enqueues PushSuggestionsWork as one-time unique
 * work, constrained to run only with a connected network.
 */
package app.viewmodel

import android.app.Application
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import de.rensavio.android.ddd.work.PushSuggestionsWork
import util.InputUtils

// Schedules pushing the suggestions once the launched work has completed.
class PushSuggestionsErrorHandler(
    private val vm: SuggestionItemsViewModel
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored, so the push is queued after success, failure and cancellation
     * alike.
     */
    override fun invoke(t: Throwable?) {
        val context = vm.getApplication<Application>()
        val request = OneTimeWorkRequestBuilder<PushSuggestionsWork>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        InputUtils.enqueueUniqueWork(request, context, "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS")
    }
}
