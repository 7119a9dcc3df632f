/*
 * Saves the given suggestion list, deletes the local items whose list id equals its rowId, and
 * reports success to WorkManager.
 */
package app.sync.continuations

import androidx.work.ListenableWorker
import de.rensavio.android.ddd.entity.SuggestionList
import de.rensavio.android.ddd.work.PushSuggestionsWork

val DeleteItemListLambda: suspend PushSuggestionsWork.(SuggestionList) -> ListenableWorker.Result =
      lambda@ { list ->
    database.saveSuggestionList(list = list)
    val items = suggestionItemDao.getAllByListId(listId = list.rowId)
    suggestionItemDao.deleteItems(items)
    ListenableWorker.Result.success()
  }
