/*
 * Saves the suggestion list and deletes its local items as DeleteItemListLambda does, but yields
 * the return value of deleteItems instead of a success Result.
 */
package app.sync.continuations

import de.rensavio.android.ddd.entity.SuggestionList
import de.rensavio.android.ddd.work.PushSuggestionsWork

val PutItemListLambda: suspend PushSuggestionsWork.(SuggestionList) -> Any? =
      lambda@ { list ->
    database.saveSuggestionList(list = list)
    val items = suggestionItemDao.getAllByListId(listId = list.rowId)
    suggestionItemDao.deleteItems(items)
  }
