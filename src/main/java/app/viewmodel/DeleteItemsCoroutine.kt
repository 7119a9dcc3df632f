/*
 * Deletes items of one shopping list in a single Room transaction, marks the list PENDING with a
 * new sort time, and renumbers the positions after the removed items.
 */
package app.viewmodel

import android.app.Application
import androidx.room.withTransaction
import app.quantity.parsing.AppPreferences
import java.util.Date
import app.model.SyncAction

suspend fun ShoppingItemsViewModel.delete(listId: Long, itemIds: List<Long>) {
    val now = Date()
    database.withTransaction {
        // A missing list ends the transaction without writing anything.
        val list = listDao.findById(listId) ?: return@withTransaction
        val items = itemDao.getItemsByIds(itemIds)
        list.transferState = SyncAction.PENDING
        list.modifiedAt = now
        list.sortedAt = now
        list.syncSort = true
        listDao.updateList(list)
        // Online, the rows stay, flagged deletedAt and PENDING; offline they are removed outright.
        if (AppPreferences.isOnline(getApplication<Application>())) {
            items.forEach { item ->
                item.transferState = SyncAction.PENDING
                item.modifiedAt = now
                item.deletedAt = now
            }
            itemDao.updateItems(items)
        } else {
            itemDao.deleteItems(items)
        }
        // When no items were found, renumbering is skipped; e.g. deleting positions 3 and 5
        // renumbers from 3.
        val minPos = items.minOfOrNull { it.position } ?: return@withTransaction
        enumeratePositions(list.id, minPos)
    }
}
