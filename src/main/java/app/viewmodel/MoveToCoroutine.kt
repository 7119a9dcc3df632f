package app.viewmodel

import app.database.withTransaction
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.entity.ShoppingItem
import java.util.Date

/**
 * Moves the items with [itemIds] to the list with [id].
 * - Mark every source list for sync and renumber its remaining positions
 * - Mark the moved items as deleted, or delete them when [AppPreferences.isOnline] is false
 * - Append copies of the items to the target list
 */
private suspend fun moveTo(viewModel: ShoppingItemsViewModel, id: Long, itemIds: List<Long>) {
    // One timestamp is shared by every row written below, so all lists and items touched by this
    // move carry the same time.
    val now = Date()
    withTransaction(viewModel.database) {
        val list = viewModel.listDao.findById(id) ?: return@withTransaction
        // New items go after the target's current highest position: a maximum of 4 and three moved
        // items gives positions 5, 6 and 7.
        val itemCount = viewModel.itemDao.countItems(id)
        val items = viewModel.itemDao.getItemsByIds(itemIds)
        // The items may come from several lists, so each source list is marked and renumbered
        // once.
        val itemsByList = items.groupBy { it.listId }
        for ((listId, sourceItems) in itemsByList) {
            val sourceList = viewModel.listDao.findById(listId) ?: continue
            sourceList.transferState = SyncAction.PENDING
            sourceList.modifiedAt = now
            sourceList.sortedAt = now
            sourceList.syncSort = true
            viewModel.listDao.updateList(sourceList)

            if (AppPreferences.isOnline(viewModel.getApplication())) {
                items.forEach {
                    it.transferState = SyncAction.PENDING
                    it.modifiedAt = now
                    it.deletedAt = now
                }
                viewModel.itemDao.updateItems(items)
            } else {
                viewModel.itemDao.deleteItems(items)
            }
            // Renumbering starts at the lowest position that left this list, because every
            // position above it now has a gap.
            viewModel.enumeratePositions(sourceList.id, sourceItems.minOfOrNull { it.position } ?: return@withTransaction)
        }
        list.transferState = SyncAction.PENDING
        list.modifiedAt = now
        list.sortedAt = now
        list.syncSort = true
        // The copies keep the original creation time and done state, but get the target list and
        // new positions.
        val newItems = items.mapIndexed { i, it ->
            ShoppingItem(
                listId = list.id,
                name = it.name,
                createdAt = it.createdAt,
                modifiedAt = now,
                doneAt = it.doneAt,
                done = it.done,
                quantity = it.quantity,
                unit = it.unit,
                position = itemCount + i + 1,
                transferState = SyncAction.PENDING,
            )
        }
        viewModel.listDao.updateList(list)
        viewModel.itemDao.insertItems(newItems)
    }
}
