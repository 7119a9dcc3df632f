/*
 * Marks every done item of the current list as not done inside one Room transaction, clearing
 * doneAt. Each changed item and the list row are marked pending with one shared modification time.
 * Nothing changes if there is no current list or no stored row for it.
 */
package app.viewmodel

import app.model.SyncAction
import androidx.room.withTransaction
import java.util.Date

class ResetCoroutine(
    private val viewModel: ShoppingListViewModel2
) {
    suspend operator fun invoke() {
        val now = Date()
        viewModel.database.withTransaction {
            val list = viewModel.currentList.value ?: return@withTransaction
            val listId = list.id

            val listItem = viewModel.listDao.findById(listId) ?: return@withTransaction
            val items = viewModel.itemDao.getDoneItems(listId)

            items.forEach {
                it.transferState = SyncAction.PENDING
                it.modifiedAt = now
                it.done = false
                it.doneAt = null

                viewModel.itemDao.updateItem(it)
            }

            listItem.apply {
                transferState = SyncAction.PENDING
                modifiedAt = now
            }.also { viewModel.listDao.updateList(it) }
        }
    }
}
