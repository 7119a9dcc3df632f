/*
 * Inserts a new shopping item at the end of its list and may also save the item's name as a
 * suggestion. The list update and the item insert share one transaction. A suggestion is added
 * only when requested and when none with that name exists for the current language. It is inserted
 * asynchronously, and afterwards a network-bound push job is queued and the widgets are refreshed.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import app.model.CrudOperation
import app.model.SyncAction
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import de.rensavio.android.ddd.work.PushSuggestionsWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.InputUtils

class NewItemInsertCoroutine(
    private val viewModel: NewItemViewModel,
    private val shouldSuggest: Boolean,
    private val item: ShoppingItem
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        viewModel.database.withTransaction {
            // If the list is missing, the transaction ends with nothing written, so the item is
            // never inserted.
            val list = viewModel.listDao.findById(item.listId) ?: return@withTransaction
            // The count is taken before the insert, so with 3 existing items the new one gets
            // position 4.
            val sortOrder = viewModel.itemDao.countItems(list.id)

            // Marks the list pending and stamps it with the item's creation time, so both the
            // change and its new sort are flagged for sync.
            list.transferState = SyncAction.PENDING
            list.modifiedAt = item.createdAt
            list.sortedAt = item.createdAt
            list.syncSort = true
            viewModel.listDao.updateList(list)

            item.transferState = SyncAction.PENDING
            item.position = sortOrder + 1
            viewModel.itemDao.insertItem(item)
        }

        if (!shouldSuggest) {
            return
        }

        // Only add a suggestion when none with this name exists for the current language
        val language = App.locale.language
        if (viewModel.suggestionDao.searchByNameAndLanguage(item.name, language).isNotEmpty()) {
            return
        }

        // This runs only if a prime suggestion list exists, and the insert is launched without
        // being awaited, so run can return before it finishes.
        viewModel.suggestionListDao.findPrimeLists().firstOrNull()?.let { selectedSuggestionList ->
            coroutineScope
                .launch(Dispatchers.IO) {
                    val suggestion = SuggestionItem(
                        listId = selectedSuggestionList.rowId,
                        localState = CrudOperation.CREATE,
                        name = item.name,
                        createdAt = item.createdAt,
                        modifiedAt = item.modifiedAt
                    )

                    viewModel.suggestionDao.insert(suggestion)
                }
                .invokeOnCompletion {
                    val context = viewModel.getApplication<Application>()

                    // Push the new suggestion once a network connection is available
                    val pushSuggestionWork = OneTimeWorkRequestBuilder<PushSuggestionsWork>()
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .build()

                    InputUtils.enqueueUniqueWork(pushSuggestionWork, context, "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS")

                    // Completion handlers cannot suspend, so the widget refresh is launched in the
                    // view model scope instead.
                    viewModel.viewModelScope.launch {
                        DenkstDuDaranWidgetProvider.updateAppWidgets(context)
                    }
                }
        }
    }
}
