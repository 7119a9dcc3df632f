package app.viewmodel

import android.app.Application
import app.model.SyncAction
import app.network.NetworkUtils
import app.util.AppUtils
import java.util.Date

class CleanUpCoroutine(
    private val viewModel: ShoppingListViewModel
) {
    suspend operator fun invoke() {
        // One timestamp is shared by every row changed in this run.
        val now = Date()
        AppUtils.withTransaction(viewModel.database) {
            // Does nothing when no list is selected or its row no longer exists.
            val list = viewModel.currentList.value ?: return@withTransaction
            val listId = list.listId

            val listItem = viewModel.listDao.findById(listId) ?: return@withTransaction
            val checkedItems = viewModel.itemDao.getDoneItems(listId)

            listItem.apply {
                transferState = SyncAction.PENDING
                modifiedAt = now
                sortedAt = now
                syncSort = true
            }.also { viewModel.listDao.updateList(it) }

            // Offline, checked items are removed outright. Online, they stay as pending rows with
            // deletedAt set.
            if (!NetworkUtils.isOnline(viewModel.getApplication<Application>())) {
                // Just delete the items. Now.
                viewModel.itemDao.deleteItems(checkedItems)
            } else {
                checkedItems.map { item ->
                    item.apply {
                        transferState = SyncAction.PENDING
                        modifiedAt = now
                        deletedAt = now
                    }.let { viewModel.itemDao.updateItem(it) }
                }
            }

            // Renumber the list from the lowest position of the affected items
            (checkedItems.minOfOrNull { it.position } ?: return@withTransaction).let {
                viewModel.enumeratePositions(listItem.itemId, it)
            }
        }
    }
}
