package app.viewmodel

import android.app.Application
import app.model.CrudOperation
import androidx.room.withTransaction
import app.quantity.parsing.AppPreferences

fun SuggestionItemsViewModel.delete(ids: List<Long>) {
    launchWithHandler {
        val application = getApplication<Application>()
        // The lookup and the delete or flag run in one transaction, so rows cannot change in
        // between.
        this@delete.database.withTransaction {
            val list = suggestionDao.getByIds(ids)

            // Offline: remove locally; online: mark as deleted so the sync can propagate it
            if (!AppPreferences.isOnline(application)) {
                return@withTransaction suggestionDao.deleteItems(list)
            }

            // Mutates the fetched rows in place and returns them, so update writes both deletion
            // flags.
            val list2 = list.map {
                it.localState = CrudOperation.DELETE
                it.deleted = true
                it
            }

            suggestionDao.updateItems(list2)
        }
        // Drop the deleted ids from the exclusion list
        excludedIds.postValue(excludedIds.value?.filterNot { it in ids }?.takeIf { it.isNotEmpty() })
    }
}
