package app.viewmodel

import app.database.withTransaction
import app.model.SyncAction
import java.util.Date

private suspend fun toggle(viewModel: ShoppingItemsViewModel, id: Long) {
    val now = Date()
    withTransaction(viewModel.database) {
        // Nothing is written if the item or its list no longer exists.
        val item = viewModel.itemDao.getItemById(id) ?: return@withTransaction
        val list = viewModel.listDao.findById(item.listId) ?: return@withTransaction

        list.transferState = SyncAction.PENDING
        list.modifiedAt = now
        viewModel.listDao.updateList(list)

        item.transferState = SyncAction.PENDING
        item.modifiedAt = now
        // doneAt is set from the old done value before it flips: marking an item done stamps it
        // with now, and unmarking clears it.
        item.doneAt = if (item.done) null else now
        item.done = !item.done
        viewModel.itemDao.updateItem(item)
    }
}
