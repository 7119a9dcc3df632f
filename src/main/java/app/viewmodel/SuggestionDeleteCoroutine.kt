/*
 * Deletes a suggestion by id in one transaction, using the online preference to choose between
 * marking it deleted and removing the row; an unknown id changes nothing.
 */
package app.viewmodel

import android.app.Application
import androidx.room.withTransaction
import app.model.CrudOperation
import app.quantity.parsing.AppPreferences

class SuggestionDeleteCoroutine(
    private val viewModel: SuggestionItemsViewModel,
    private val itemId: Long
) {
    suspend fun run() {
        viewModel.database.withTransaction {
            val item = viewModel.suggestionDao.getById(itemId) ?: return@withTransaction
            val online = AppPreferences.isOnline(viewModel.getApplication<Application>())
            if (online) {
                // Keep the row as a deletion marker so it can be synced
                item.localState = CrudOperation.DELETE
                item.deleted = true
                viewModel.suggestionDao.update(item)
            } else {
                // When offline, the row is hard-deleted instead of being marked.
                viewModel.suggestionDao.deleteItems(listOf(item))
            }
        }
    }
}
