package app.viewmodel

import app.model.CrudOperation
import app.quantity.parsing.AppPreferences
import b5.AppUtils

class SuggestionDeleteCoroutine(
    private val viewModel: SuggestionItemsViewModel,
    private val itemId: Long
) {
    suspend fun run() {
        AppUtils.runInTransaction(viewModel.database) {
            // An unknown id does nothing.
            val item = viewModel.suggestionDao.getById(itemId) ?: return@runInTransaction
            val online = AppPreferences.isOnline(viewModel.application)
            if (online) {
                // Keep the row as a deletion marker so it can be synced
                item.localState = CrudOperation.DELETE
                item.deleted = true
                viewModel.suggestionDao.update(item)
            } else {
                // Offline, the row is removed outright and no deletion marker remains to sync.
                viewModel.suggestionDao.deleteItems(listOf(item))
            }
        }
    }
}
