/*
 * Inserts a suggestion through the DAO in a background coroutine, first tagging its local state as
 * CREATE.
 */
package app.viewmodel

import app.model.CrudOperation
import de.rensavio.android.ddd.entity.SuggestionItem

fun SuggestionItemsViewModel.insertSuggestionItem(suggestion: SuggestionItem) {
    launchWithHandler {
        suggestion.localState = CrudOperation.CREATE
        suggestionDao.insert(suggestion)
    }
}
