package app.viewmodel

import app.model.SyncAction
import app.util.AppUtils
import java.util.Date

class ResetCoroutine(
    private val viewModel: ShoppingListViewModel
) {
    suspend operator fun invoke() {
        val now = Date()
        AppUtils.withTransaction(viewModel.database) {
            val list = viewModel.currentList.value ?: return@withTransaction
            val listId = list.listId

            val listItem = viewModel.listDao.findById(listId) ?: return@withTransaction
            val items = viewModel.itemDao.getDoneItems(listId)

            // Every checked item is unchecked and marked pending with the same timestamp.
            items.forEach {
                it.transferState = SyncAction.PENDING
                it.modifiedAt = now
                it.done = false
                it.doneAt = null

                viewModel.itemDao.updateItem(it)
            }

            // The list row is marked pending even when no item was checked.
            listItem.apply {
                transferState = SyncAction.PENDING
                modifiedAt = now
            }.also { viewModel.listDao.updateList(it) }
        }
    }
}
